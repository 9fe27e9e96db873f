/*
 * An empty AppGlideModule that lets Glide's annotation processor generate the app's Glide API.
 */
package com.gardeto.teacher.tiantian;

public final class MyGlideApp extends com.bumptech.glide.module.AppGlideModule {
}
