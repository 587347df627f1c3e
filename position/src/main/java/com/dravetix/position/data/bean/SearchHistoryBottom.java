/*
 * Defines an empty class, so only its type distinguishes its instances.
 */
package com.dravetix.position.data.bean;

public class SearchHistoryBottom {
}
