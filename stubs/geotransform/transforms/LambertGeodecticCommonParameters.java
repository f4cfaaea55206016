// Stand-in for the geotransform library (not served by any registry): the two standard parallels
// of the Lambert conformal conic projection (WGS84, metres, central meridian 0), and the
// projection built from them by proj4j.
package geotransform.transforms;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;

public class LambertGeodecticCommonParameters {
	public static double SP1_lat_g = 49.0;
	public static double SP2_lat_g = 55.0;

	private static double builtSP1 = Double.NaN, builtSP2 = Double.NaN;
	private static CoordinateTransform toLambert, toGdc;

	static synchronized CoordinateTransform transform(boolean geodeticToLambert) {
		if (SP1_lat_g != builtSP1 || SP2_lat_g != builtSP2) {
			CRSFactory crsFactory = new CRSFactory();
			CoordinateReferenceSystem gdc = crsFactory.createFromParameters("gdc",
					"+proj=longlat +ellps=WGS84 +no_defs");
			CoordinateReferenceSystem lambert = crsFactory.createFromParameters("lambert",
					"+proj=lcc +lat_1=" + SP1_lat_g + " +lat_2=" + SP2_lat_g
					+ " +lat_0=0 +lon_0=0 +ellps=WGS84 +units=m +no_defs");
			CoordinateTransformFactory factory = new CoordinateTransformFactory();
			toLambert = factory.createTransform(gdc, lambert);
			toGdc = factory.createTransform(lambert, gdc);
			builtSP1 = SP1_lat_g;
			builtSP2 = SP2_lat_g;
		}
		return geodeticToLambert ? toLambert : toGdc;
	}
}
