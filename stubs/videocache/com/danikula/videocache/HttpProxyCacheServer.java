// Stand-in for danikula videocache: holds the video cache folder the app configures (the player streams the URL itself).
package com.danikula.videocache;

import android.content.Context;
import java.io.File;

public class HttpProxyCacheServer {
    private HttpProxyCacheServer(File cacheRoot) {
        cacheRoot.mkdirs();
    }

    public static class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
