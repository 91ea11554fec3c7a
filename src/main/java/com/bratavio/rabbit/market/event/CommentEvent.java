/*
 * Has no fields or methods, so only its type can carry meaning.
 */
package com.bratavio.rabbit.market.event;

public class CommentEvent {
}
