/*
 * Copies sound data from a stream into a rotating private temp file and prepares a MediaPlayer on
 * that file's path. Playback state is an int code kept beside the player and set by play, stop,
 * release and the mark methods, with getStatus turning a stale playing code into ready.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.context.AppContext;
import app.error.SoundLoadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SoundClip {
	
private MediaPlayer player;
//state codes: 0 released, 200 idle, 300 ready, 400 playing
private int state;

private static int fileIndex = 0; //shared by all clips, wraps around at 20

private String mimeType;

public SoundClip(InputStream stream, String type) throws SoundLoadException, IOException {
  mimeType = type;
  
  if(stream == null)
    throw new NullPointerException();
    
  String fileExt = null;
  // Substring match where the first hit wins; unrecognised types fail to load.
  if(mimeType.indexOf("mid") != -1)
    fileExt = ".mid";
  else if(mimeType.indexOf("mpeg") != -1)
    fileExt = ".mp3";
  else if(mimeType.indexOf("amr") != -1)
    fileExt = ".amr";
  else if(mimeType.indexOf("wav") != -1)
    fileExt = ".wav";
  else if(mimeType.indexOf("ogg") != -1)
    fileExt = ".ogg";
  else
    throw new SoundLoadException();
  
  
  //the sound data is copied to a temporary file so MediaPlayer can load it by path
  FileOutputStream output = AppContext.context.openFileOutput("temp" + fileIndex + fileExt, Context.MODE_PRIVATE);
  byte[] buffer = new byte[512];
  int len;
  
  try {
    // Copies until read returns 0 or -1; the output stream is closed even when a read or write
    // throws.
    while((len = stream.read(buffer)) > 0)
      output.write(buffer, 0, len);
    
    output.flush();
  } finally {
    output.close();
  }
  
  try {
    player = new MediaPlayer();
    
    player.setDataSource(AppContext.context.getApplication().getFilesDir().getAbsolutePath() + File.separator + "temp" + fileIndex + fileExt);
    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    player.prepare();
    
    // Advanced only after prepare succeeds, so a failed load leaves the name free for the next
    // clip; at 19 it moves to 20 and resets to 0, so the twenty-first clip reuses temp0's name.
    fileIndex++;
    if(fileIndex >= 20)
      fileIndex = 0;
  } catch(Exception e) {
    // Any setup failure releases the player and surfaces as SoundLoadException; the cause is dropped.
    if(player != null)
      player.release();
    throw new SoundLoadException();
  }
}

public final int applyVolume(int volume) {
  player.setVolume(1.0f, 1.0f);
  
  return volume;
}

public final SoundClip self() {
  return this;
}

public final void release() {
  if(player != null) {
    player.release();
  }
  state = 0;
}

public final void setLooping(int looping) {
  player.setLooping(looping != 1);
}

public final long getPosition() {
  return player.getCurrentPosition();
}

public final int getStatus() {
  // A playing code of 400 is reported as 300 once the player has stopped, for example after a
  // non-looping clip reaches its end.
  return state == 400 ? (!player.isPlaying() ? 300 : state) : state; 
}

public final void markReady() {
  state = 300;
}

public final void markIdle() {
  state = 200;
}

/**
 * Calling play while already playing rewinds to the start instead of starting again.
 */
public final void play() {
  if(player.isPlaying())
    player.seekTo(0);
  else
    player.start();
  
  state = 400;
}

public final void stop() {
  if(player.isPlaying()) {
    player.pause();
    player.seekTo(0);
    
    try
    {
      Thread.sleep(1000L);
    } catch(InterruptedException e) {
      e.printStackTrace();
    }
  }
  
  state = 200;
}

}
