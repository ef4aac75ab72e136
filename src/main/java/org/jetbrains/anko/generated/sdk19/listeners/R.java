package org.jetbrains.anko.generated.sdk19.listeners;

public final class R {

    private R() {
    }
}
