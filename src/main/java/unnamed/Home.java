package unnamed;

import proguard.annotation.Keep;

/** The "home" object of the Base model. */
@Keep
public final class Home {
}
