/*
 * Failure handler given to handleResult: it removes dialog 3 and shows unable_to_get_track_info as
 * a long toast.
 */
package com.ol.alquran.terbaru;

import android.widget.Toast;

final class Audio162609TrackErrorRunnable implements Runnable
{
  final  Audio162609 owner;

  Audio162609TrackErrorRunnable(Audio162609 audio)
  {
    owner = audio;
  }

  @Override
  public final void run()
  {
    owner.removeDialog(3);
    Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
