package com.drateno.sdk.adapter.function;

/**
 * Default community adapter: the channel offers no community features of its own.
 */
public class CommunityAdapterBase {
}
