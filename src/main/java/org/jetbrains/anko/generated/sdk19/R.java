package org.jetbrains.anko.generated.sdk19;

public final class R {

    private R() {
    }
}
