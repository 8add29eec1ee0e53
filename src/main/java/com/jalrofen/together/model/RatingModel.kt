/*
 * Declares three String constants naming rating actions: feedback, praise and ignore.
 */
package com.jalrofen.together.model

const val RatingActionFeedback = "feedback"
const val RatingActionPraise = "praise"
const val RatingActionIgnore = "ignore"
