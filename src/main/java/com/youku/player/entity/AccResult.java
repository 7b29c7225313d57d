/*
 * Empty result type; it declares no fields or methods.
 */
package com.youku.player.entity;

public class AccResult {
}
