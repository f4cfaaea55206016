/*
 * Each constructed subclass instance increments the global ASDModel.obCounter.
 */
package selvinia;

public abstract class ObjectCnt {
	public ObjectCnt() {
		ASDModel.obCounter++;
	}
}
