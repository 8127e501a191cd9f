/*
 * Stand-in for play-services-base's API key (see com.google.android.gms.auth.api.Auth).
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
