// Stand-in for the geotransform library (not served by any registry): geodetic degrees to
// Lambert conformal conic metres, the maths handed on to proj4j.
package geotransform.transforms;

import geotransform.coords.Gdc_Coord_3d;
import geotransform.coords.Lambert_Coord_3d;
import geotransform.ellipsoids.WE_Ellipsoid;

import org.locationtech.proj4j.ProjCoordinate;

public class Gdc_To_Lambert_Converter {

	public static void Init(WE_Ellipsoid ellipsoid) {
		// the projection is always on WGS84
	}

	public static synchronized void Convert(Gdc_Coord_3d from, Lambert_Coord_3d to) {
		ProjCoordinate result = new ProjCoordinate();
		LambertGeodecticCommonParameters.transform(true)
				.transform(new ProjCoordinate(from.longitude, from.latitude), result);
		to.x = result.x;
		to.y = result.y;
		to.z = from.elevation;
	}
}
