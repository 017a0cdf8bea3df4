/*
 * A mutable pair of flags: whether something is enabled and whether it is running.
 */
package app.location;

public final class SwitchState
{
	public boolean enabled;
	public boolean running;
}
