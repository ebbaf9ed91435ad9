/*
 * Reads text aloud through the platform TextToSpeech engine and ties a play button to it. The
 * button shows while an utterance is being spoken and hides when it finishes. Tapping the button
 * stops speech. Engine callbacks arrive off the main thread, so every change to the button is
 * posted to the Activity's UI thread. After release the engine and button references are null, and
 * speak and stopSpeaking do nothing to the engine from then on.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader.speech;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

public class TextToSpeechController {
    private Button playButton;
    private TextToSpeech tts;

    public TextToSpeechController(final Activity activity, Button playButton) {
        // The application context is handed to the engine, so the engine does not hold the
        // Activity itself.
        this.tts = new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int initStatus) {
                // The progress listener is attached only once the engine reports initialization.
                // It reads the playButton field when each callback fires, so the button assigned
                // below the constructor call is seen.
                if (TextToSpeechController.this.tts != null) {
                    TextToSpeechController.this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextToSpeechController.this.playButton != null) {
                                            TextToSpeechController.this.playButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDone(String s) {
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextToSpeechController.this.playButton != null) {
                                            TextToSpeechController.this.playButton.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }

                        // Errors do not change the button's visibility.
                        @Override
                        public void onError(String s) {
                        }
                    });
                }
            }
        });
        this.playButton = playButton;
        // A tap on the button stops speech and hides the button through stopSpeaking.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextToSpeechController.this.stopSpeaking();
            }
        });
    }

    public void speak(String text) {
        if (this.tts != null) {
            // Any current utterance is stopped before the new text is queued.
            if (this.tts.isSpeaking()) {
                this.tts.stop();
            }
            HashMap<String, String> myHashAlarm = new HashMap<>();
            // The text itself is used as the utterance id. The engine reports progress to the
            // listener only for utterances that carry an id, so this is what drives the button's
            // show and hide callbacks.
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
            // Queue mode 0 is QUEUE_FLUSH, which drops anything still queued in favour of this
            // text.
            this.tts.speak(text, 0, myHashAlarm);
        }
    }

    public void stopSpeaking() {
        if (this.tts != null) {
            this.tts.stop();
        }
        if (this.playButton != null) {
            this.playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shuts the engine down and clears both references. A second call finds tts null and does
     * nothing.
     */
    public void release() {
        if (this.tts != null) {
            this.tts.shutdown();
            this.tts = null;
            this.playButton = null;
        }
    }
}
