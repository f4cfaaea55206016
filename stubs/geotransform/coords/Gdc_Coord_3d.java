// Stand-in for the geotransform library (not served by any registry): a geodetic coordinate
// in degrees and metres, with only the members IxreDor uses.
package geotransform.coords;

public class Gdc_Coord_3d {
	public double latitude;
	public double longitude;
	public double elevation;
}
