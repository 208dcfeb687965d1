package com.drateno.sdk.adapter.function;

/**
 * Default extra adapter: the channel offers no extra features of its own.
 */
public class ExtraAdapterBase {
}
