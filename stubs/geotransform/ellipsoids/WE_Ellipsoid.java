// Stand-in for the geotransform library (not served by any registry): the WGS84 ellipsoid, which
// the Lambert projection of LambertGeodecticCommonParameters always uses.
package geotransform.ellipsoids;

public class WE_Ellipsoid {
}
