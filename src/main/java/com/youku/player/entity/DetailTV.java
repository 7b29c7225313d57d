/*
 * Empty type with no fields or methods.
 */
package com.youku.player.entity;

public class DetailTV {
}
