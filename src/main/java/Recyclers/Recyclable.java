package Recyclers;

/**
 * The Interface Recyclable.
 */
public interface Recyclable {

}
