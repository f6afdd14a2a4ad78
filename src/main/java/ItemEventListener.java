/**
 * Callback that FormScreen.flushQueue hands each queued component to, in queue order.
 */
public interface ItemEventListener
{
    public abstract void onItemSelected(Component component);
}
