/*
 * Kinds of list passed to adapters; SEARCH is the only one.
 */
package com.ralvolin.square.model;

public enum ListType {
    SEARCH
}
