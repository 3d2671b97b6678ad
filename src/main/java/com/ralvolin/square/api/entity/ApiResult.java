/*
 * Generic envelope where Charset and Version wrap a Variables payload of type T.
 */
package com.ralvolin.square.api.entity;

public class ApiResult<T> {
    public String Charset;
    public T Variables;
    public int Version;
}
