// Stand-in for the geotransform library (not served by any registry): Lambert conformal conic
// metres back to geodetic degrees, the maths handed on to proj4j.
package geotransform.transforms;

import geotransform.coords.Gdc_Coord_3d;
import geotransform.coords.Lambert_Coord_3d;
import geotransform.ellipsoids.WE_Ellipsoid;

import org.locationtech.proj4j.ProjCoordinate;

public class Lambert_To_Gdc_Converter {

	public static void Init(WE_Ellipsoid ellipsoid) {
		// the projection is always on WGS84
	}

	public static synchronized void Convert(Lambert_Coord_3d from, Gdc_Coord_3d to) {
		ProjCoordinate result = new ProjCoordinate();
		LambertGeodecticCommonParameters.transform(false)
				.transform(new ProjCoordinate(from.x, from.y), result);
		to.longitude = result.x;
		to.latitude = result.y;
		to.elevation = from.z;
	}
}
