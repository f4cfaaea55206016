/*
 * Callback that receives a numeric result together with a message text.
 */
package selvinia;

public interface NotifyMessageInterface {
  abstract public void messageNotify(int res, String msg);
}
