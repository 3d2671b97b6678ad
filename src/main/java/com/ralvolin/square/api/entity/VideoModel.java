/*
 * Empty type that declares no fields or methods.
 */
package com.ralvolin.square.api.entity;

public class VideoModel {

}
