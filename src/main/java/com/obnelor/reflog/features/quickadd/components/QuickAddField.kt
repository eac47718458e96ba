/*
 * Renders a text field of at least two lines that can draw rounded background boxes behind given
 * character ranges, and passes the keyboard's Send action to onSubmit. The field's onTextLayout
 * callback stores the latest TextLayoutResult in remembered state. A drawBehind block reads that
 * state and draws the boxes through drawHighlights, so no boxes appear until the first layout has
 * happened. Highlight ranges use offsets into the untransformed text, and they are mapped into the
 * transformed layout's offsets before anything is measured.
 */
package com.obnelor.reflog.features.quickadd.components

import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.theme2.BoxHighlight

@Composable
fun QuickAddField(
  value: TextFieldValue,
  onValueChange: (TextFieldValue) -> Unit,
  onSubmit: () -> Unit,
  hint: String,
  focusRequester: FocusRequester? = null,
  highlights: List<BoxHighlight> = emptyList(),
  visualTransformation: VisualTransformation = VisualTransformation.None,
) {
  // Null until the first onTextLayout call, and drawHighlights returns early while it is null; it
  // is remembered so the value lasts across recompositions.
  val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
  // The dp sizes are turned into pixels with the current density, because drawing in DrawScope
  // works in pixels.
  val highlightRadius = with(LocalDensity.current) { 4.dp.toPx() }
  val highlightPadding = with(LocalDensity.current) { 3.dp.toPx() }
  val verticalPadding = with(LocalDensity.current) { 1.dp.toPx() }
  // The layout is built from the transformed text, so highlight offsets are mapped through this.
  val offsetMapping = remember(value.annotatedString, visualTransformation) {
    // Only recomputed when the text or the transformation changes, not on every draw pass.
    visualTransformation.filter(value.annotatedString).offsetMapping
  }

  val baseModifier = Modifier
    .fillMaxWidth()
    .drawBehind {
      // Drawn behind the content so the boxes sit under the glyphs; the lambda captures this
      // composition's value, highlights and offset mapping.
      drawHighlights(
        value = value,
        highlights = highlights,
        textLayoutResult = textLayoutResult,
        padding = highlightPadding,
        radius = highlightRadius,
        verticalPadding = verticalPadding,
        offsetMapping = offsetMapping,
      )
    }
    .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)

  val style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface)

  // Pressing Send only calls onSubmit, so any clearing or resetting of the value is up to the
  // caller.
  BasicTextField(
    value = value,
    onValueChange = onValueChange,
    minLines = 2,
    textStyle = style,
    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
    keyboardOptions = KeyboardOptions(
      capitalization = KeyboardCapitalization.Sentences,
      imeAction = ImeAction.Send
    ),
    keyboardActions = KeyboardActions(onSend = { onSubmit() }),
    modifier = baseModifier,
    onTextLayout = { textLayoutResult.value = it },
    visualTransformation = visualTransformation,
    decorationBox = { innerTextField ->
      Box(contentAlignment = Alignment.TopStart) {
        // The hint is composed before innerTextField inside the same Box, so the inner field and
        // its cursor draw on top of it.
        if (value.text.isEmpty()) {
          Text(
            text = hint,
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodyLarge,
          )
        }
        innerTextField()
      }
    }
  )
}

/**
 * Draws one rounded rectangle for each text line a highlight covers, so a range that wraps onto
 * more lines becomes separate boxes.
 */
private fun DrawScope.drawHighlights(
  value: TextFieldValue,
  highlights: List<BoxHighlight>,
  textLayoutResult: MutableState<TextLayoutResult?>,
  padding: Float,
  radius: Float,
  verticalPadding: Float,
  offsetMapping: OffsetMapping = OffsetMapping.Identity,
) {
  val layout = textLayoutResult.value ?: return
  val textLength = value.text.length

  for (highlight in highlights) {
    // Both ends are clamped to the text length before mapping, so a stale range stays in bounds;
    // for example, 3..10 on a five-character text becomes 3..5.
    val start = offsetMapping.originalToTransformed(highlight.start.coerceIn(0, textLength))
    val end = offsetMapping.originalToTransformed(highlight.end.coerceIn(0, textLength))
    // Empty or reversed ranges are skipped.
    if (start >= end) continue

    // The range end is exclusive, so the last highlighted character sits at end - 1.
    val lastOffset = end - 1
    val startLine = layout.getLineForOffset(start)
    val lastLine = layout.getLineForOffset(lastOffset)

    for (line in startLine..lastLine) {
      val lineStart = if (line == startLine) start else layout.getLineStart(line)
      val lineEnd = if (line == lastLine) lastOffset else layout.getLineEnd(line) - 1
      val startBox = layout.getBoundingBox(lineStart)
      val endBox = layout.getBoundingBox(lineEnd)

      // Width runs from the first character's left edge to the last character's right edge, with
      // padding added on both sides; height is taken from the first character's box only.
      drawRoundRect(
        color = highlight.background,
        topLeft = Offset(
          x = startBox.left - padding,
          y = startBox.top - verticalPadding
        ),
        size = Size(
          width = (endBox.right - startBox.left) + (padding * 2),
          height = (startBox.bottom - startBox.top) + (verticalPadding * 2)
        ),
        cornerRadius = CornerRadius(radius)
      )
    }
  }
}
