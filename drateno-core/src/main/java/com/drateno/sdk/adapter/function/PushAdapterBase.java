package com.drateno.sdk.adapter.function;

/**
 * Default push adapter: the channel offers no push features of its own.
 */
public class PushAdapterBase {
}
