/*
 * Stand-in for the iFlytek speech SDK's recogniser (com.iflytek.cloud), which no registry serves
 * and which needs the maker's cloud and a microphone. The microphone is played by a setting: the
 * Java system property stub.iflytek.text holds what the user says (unset or empty: silence).
 *
 * startListening runs a session on a thread of its own, in real time: the speech lasts 250 ms a
 * character; every 100 ms of it is a chunk of 16-bit mono PCM (a tone, at the SAMPLE_RATE
 * setting), written to the file that ASR_AUDIO_PATH names and reported to onVolumeChanged with a
 * volume of 0 to 30 measured from the chunk. onBeginOfSpeech comes before the first chunk,
 * onEndOfSpeech after the last, then onResult with the last result: the characters heard, one word
 * each, in the IAT JSON shape {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]},...]}.
 * stopListening ends the speech early and still gives the result of the characters begun; cancel ends
 * the session with no more callbacks. A PCM file that can't be written gives onError.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private static final int MS_PER_CHARACTER = 250;
    private static final int MS_PER_CHUNK = 100;
    private static final int ERROR_AUDIO_FILE = 1;

    private static SpeechRecognizer recognizer;
    private final HashMap<String, String> params = new HashMap<String, String>();
    private Session session;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    /** A null PARAMS clears every setting. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized int startListening(RecognizerListener listener) {
        cancel();
        String rate = params.get(SpeechConstant.SAMPLE_RATE);
        session = new Session(listener, System.getProperty("stub.iflytek.text", ""),
                rate == null ? 16000 : Integer.parseInt(rate), params.get(SpeechConstant.ASR_AUDIO_PATH));
        new Thread(session, "SpeechRecognizer").start();
        return ErrorCode.SUCCESS;
    }

    public synchronized void stopListening() {
        if (session != null) {
            session.stopped = true;
        }
    }

    public synchronized void cancel() {
        if (session != null) {
            session.cancelled = true;
            session = null;
        }
    }

    private static class Session implements Runnable {
        private final RecognizerListener listener;
        private final String text;
        private final int sampleRate;
        private final String audioPath;
        volatile boolean stopped;
        volatile boolean cancelled;

        Session(RecognizerListener listener, String text, int sampleRate, String audioPath) {
            this.listener = listener;
            this.text = text;
            this.sampleRate = sampleRate;
            this.audioPath = audioPath;
        }

        @Override
        public void run() {
            int chars = text.codePointCount(0, text.length());
            int chunks = (chars * MS_PER_CHARACTER + MS_PER_CHUNK - 1) / MS_PER_CHUNK;
            int heard = 0;
            listener.onBeginOfSpeech();
            try (OutputStream out = openAudio()) {
                for (int i = 0; i < chunks && !stopped && !cancelled; i++) {
                    byte[] chunk = tone(i);
                    if (out != null) {
                        out.write(chunk);
                    }
                    listener.onVolumeChanged(volume(chunk), chunk);
                    heard = Math.min(chars, ((i + 1) * MS_PER_CHUNK + MS_PER_CHARACTER - 1) / MS_PER_CHARACTER);
                    Thread.sleep(MS_PER_CHUNK);
                }
            } catch (IOException e) {
                if (!cancelled) {
                    listener.onError(new SpeechError(ERROR_AUDIO_FILE, "audio file: " + e.getMessage()));
                }
                return;
            } catch (InterruptedException e) {
                return;
            }
            if (cancelled) {
                return;
            }
            listener.onEndOfSpeech();
            listener.onResult(new RecognizerResult(result(text.substring(0, text.offsetByCodePoints(0, heard)))), true);
        }

        private OutputStream openAudio() throws IOException {
            if (audioPath == null || audioPath.isEmpty()) {
                return null;
            }
            File file = new File(audioPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            return new FileOutputStream(file);
        }

        /** One chunk of a 440 Hz tone, louder from chunk to chunk and back, little-endian. */
        private byte[] tone(int index) {
            int samples = sampleRate * MS_PER_CHUNK / 1000;
            double amplitude = 3000 + 4000 * (index % 5);
            byte[] chunk = new byte[samples * 2];
            for (int s = 0; s < samples; s++) {
                int t = index * samples + s;
                short v = (short) (amplitude * Math.sin(2 * Math.PI * 440 * t / sampleRate));
                chunk[2 * s] = (byte) v;
                chunk[2 * s + 1] = (byte) (v >> 8);
            }
            return chunk;
        }

        /** Root mean square of the chunk's samples, 0 for silence up to 30 for full scale. */
        private static int volume(byte[] chunk) {
            double sum = 0;
            int samples = chunk.length / 2;
            for (int s = 0; s < samples; s++) {
                short v = (short) ((chunk[2 * s] & 0xff) | (chunk[2 * s + 1] << 8));
                sum += (double) v * v;
            }
            double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
            return (int) Math.round(rms * 30 / Short.MAX_VALUE);
        }

        private static String result(String heard) {
            try {
                JSONArray words = new JSONArray();
                for (int i = 0; i < heard.length(); i = heard.offsetByCodePoints(i, 1)) {
                    String w = heard.substring(i, heard.offsetByCodePoints(i, 1));
                    words.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
                }
                return new JSONObject().put("sn", 1).put("ls", true).put("ws", words).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
