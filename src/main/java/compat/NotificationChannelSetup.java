package compat;

/** Called before a channel is created; API 26+ channels need nothing set up first. */
public final class NotificationChannelSetup {

    public static void prepare() {
    }
}
