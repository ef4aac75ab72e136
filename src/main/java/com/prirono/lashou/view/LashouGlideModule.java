package com.prirono.lashou.view;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

// Glide's generated API (GlideApp, used by the app) is made from this module.
@GlideModule
public final class LashouGlideModule extends AppGlideModule {
}
