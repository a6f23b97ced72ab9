package com.framework;

import android.app.Service;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;
import java.util.Map;

public class Sound {
    public static final boolean MP_ONE=true; // Mediaplayer just one load/play/stop

    MediaPlayer m_bgm;
    SoundPool m_spool;
    Context context=null;
    Vibrator m_vib;
    HashMap<String, MediaPlayer> mBgmList;
    HashMap<String, Integer> mSndList;
    HashMap<String, Integer> mStreamList; // last stream played per file

    public Sound(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        // The pool plays at most 5 streams at once on the music audio stream.
        m_spool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        m_bgm = null;
        m_vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        mSndList = new HashMap<String, Integer>();
        mStreamList = new HashMap<String, Integer>();
        mBgmList = new HashMap<String, MediaPlayer>();
    }

    public void startVib(int val) {
        m_vib.vibrate(val);
    }

    // snd ----------------------------------------------------------------------------
    public int loadSnd(String file, boolean amode) {
        // Stays -1 if the file is not cached and amode is false, or if loading throws; playSnd
        // checks for -1 and plays nothing.
        int id=-1;
        Integer val = mSndList.get(file);
        // Sound ids are cached by file name, so later calls return the stored id without loading
        // the file again.
        if (val==null) {
            if(amode) {
                try {
                    id = m_spool.load(context.getAssets().openFd(file), 1);
                    mSndList.put(file,id);
                } catch (Exception e) {
                    System.out.println("e loadSnd(" + file + ")=" + e);
                }
            }
        }
        else
            id = val;
        return id;
    }

    public void playSnd(String file, int cnt) {
        int id = loadSnd(file,true);
        if(id!=-1) {
            // cnt is the SoundPool loop count: 0 plays once and -1 loops forever. Each play
            // overwrites the stored stream id, so stopSnd stops only the latest stream of that
            // file.
            mStreamList.put(file, m_spool.play(id, 1.0f, 1.0f, 0, cnt, 1.0f));
        }
    }

    public void stopSnd(String file) {
        Integer id = mStreamList.get(file);
        if(id!=null) {
            m_spool.stop(id);
        }
    }

    public void stopSndAll() {
        for (Map.Entry<String,Integer> entry : mStreamList.entrySet()) {
            m_spool.stop(entry.getValue());
        }
    }

    public void clearSnd(String file) {
        Integer val = mSndList.get(file);
        if (val!=null) {
            m_spool.unload(val);
            mSndList.remove(file);
        }
    }

    public void clearSndAll() {
        for (Map.Entry<String,Integer> entry : mSndList.entrySet()) {
            m_spool.unload(entry.getValue());
        }
        mSndList.clear();
    }

    // bgm ----------------------------------------------------------------------------
    public MediaPlayer loadBgm(String file, boolean amode, boolean resume) {
        // On a cache miss every existing player is cleared first, so mBgmList holds at most one
        // player, and m_bgm is that player.
        MediaPlayer val = mBgmList.get(file);
        if( val==null ) {
            clearBgmAll();
            val = new MediaPlayer();
            m_bgm = val;
            try {
                AssetFileDescriptor asset = context.getAssets().openFd(file);
                val.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
                val.prepare();
                mBgmList.put(file, val);
            } catch (Exception e) {
                System.out.println("e loadBgm(" + file + ")=" + e);
                // On failure the half-built player is released and both val and m_bgm become null,
                // so playBgm skips starting.
                val.release();
                val = m_bgm = null;
            }
        }
        return val;
    }

    public void playBgm(String file, boolean loop, boolean resume) {
        // When the same file is played again, the cached player is reused, and start resumes it
        // from where it was paused.
        MediaPlayer mp = loadBgm(file,true,resume);
        if(mp!=null) {
            mp.setLooping(loop);
            mp.start();
        }
    }

    public void stopBgm(String file) {
        // Stops whichever player is current, whatever file is passed.
        stopBgmAll();
    }

    public void stopBgmAll() {
        if (m_bgm != null) {
            // MP_ONE is true, so only pause runs. The player stays prepared and cached for a later
            // resume.
            if(MP_ONE) {
                m_bgm.pause();
            }
            else {
                m_bgm.stop();
                m_bgm.release();
                m_bgm = null;
            }
        }
    }

    public void clearBgm(String file) {
        clearBgmAll();
    }

    /**
     * Stop and release free the player. Clearing the map afterward drops the cached reference, so
     * the next loadBgm builds a fresh player.
     */
    public void clearBgmAll() {
        if (m_bgm != null) {
            m_bgm.stop();
            m_bgm.release();
            m_bgm = null;
        }
        mBgmList.clear();
    }
}
