package listener;

/**
 * Network and clock changes of a host screen, and a dialog published through it.
 */
public interface ConnectivityListener {

    void OnNetworkChanged(boolean isConnected);

    void OnDateTimeChanged();

    void PublishDialog(String msg, int flag);
}
