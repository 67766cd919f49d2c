package callback;

/** Told when a write has finished: null, or the error that stopped it. */
public interface WriteCallback {

    void onCompleted(Exception e);
}
