// Stand-in for MP3Recorder 1.0.4 (com.czt.mp3recorder, jcenter only, needs the microphone and native lame): there is
// no audio device here, so start() writes the given file as one second of silent MP3 frames.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private final File recordFile;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        // An MPEG-1 Layer III frame header (128 kbit/s, 44.1 kHz) and zeroed side info and data: 417 bytes of silence.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        try (FileOutputStream out = new FileOutputStream(recordFile)) {
            for (int i = 0; i < 38; i++) out.write(frame);
        }
    }

    public void stop() {
    }
}
