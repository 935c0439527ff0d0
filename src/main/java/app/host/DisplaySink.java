package app.host;

public interface DisplaySink extends ProgressSink
{
	public abstract void showItem(int tI, int n, String serverDate);
	public abstract void showCount(int number);
	public abstract void showTitle(String i);
	public abstract void showMessage(int mfl, String title);
}
