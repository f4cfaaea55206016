// Stand-in for the geotransform library (not served by any registry): a Lambert conformal conic
// coordinate in metres, with only the members IxreDor uses.
package geotransform.coords;

public class Lambert_Coord_3d {
	public double x;
	public double y;
	public double z;
}
