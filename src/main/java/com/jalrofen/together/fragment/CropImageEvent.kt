/*
 * Event value holding one output path; equal when paths match.
 */
package com.jalrofen.together.fragment

data class CropImageEvent(val outputPath: String)
