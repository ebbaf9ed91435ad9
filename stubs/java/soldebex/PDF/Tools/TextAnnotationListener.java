/*
 * Stand-in for the PDF SDK tools' text listener (soldebex.PDF.Tools.TextAnnotationListener):
 * told of an action ("speak", "copy", "dict") picked for the selected text.
 */
package soldebex.PDF.Tools;

public interface TextAnnotationListener {

    void onTextSelection(String text, String action);

    void onVideoAnnotEvent(boolean isPlaying, String caller, boolean isComplete);
}
