package Recyclers;

/**
 * The Class Recycler.
 * 
 * @param <E>
 *            the element type
 */
public abstract class Recycler<E> {

	/** The array. */
	Object[] array;

	/** The in pointer. */
	int inPointer = 0;

	/** The out pointer. */
	int outPointer = 0;

	/** The size. */
	int size = 0;

	/** The get instance. */
	public E getInstance;

	/** The value. */
	Object value;

	/** The temp. */
	static int temp;

	/**
	 * Instantiates a new recycler.
	 * 
	 * @param initialSize
	 *            the initial size
	 */
	public Recycler(int initialSize) {
		// One slot always stays empty so that inPointer == outPointer can only mean empty; an
		// initial size of 4 therefore holds at most 3 objects.
		size = initialSize;
		array = new Object[size];
	}

	/**
	 * Offer. The objects are kept in a ring buffer; when the buffer is full
	 * the offered object is dropped.
	 * 
	 * @param ob
	 *            the ob
	 */
	public void offer(E ob) {

		temp = inPointer;
		inPointer++;
		if (inPointer == size)
			inPointer = 0;
		// The advanced pointer caught up with outPointer, so the buffer is full: step inPointer
		// back, wrapping from 0 to size - 1, and drop ob.
		if (inPointer == outPointer) {
			if (inPointer == 0)
				inPointer = size;
			inPointer--;
		} else
			array[temp] = ob;

	}

	/**
	 * Poll.
	 * 
	 * @return the e
	 */
	public E poll() {

		// Returns null when nothing is pooled; callers must then build a new object.
		if (inPointer == outPointer)
			return null;
		else {
			value = array[outPointer];
			outPointer++;
			if (outPointer == size)
				outPointer = 0;
			return (E) value;
		}
	}

	/**
	 * Recycle.
	 * 
	 * @param ob
	 *            the ob
	 */
	public void recycle(E ob) {
		offer(ob);
	}

}
