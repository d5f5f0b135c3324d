/*
 * Delivers one boolean result to a listener through onResult.
 */
package app.callback;

public interface BooleanCallback
{
	void onResult(boolean val);
}
