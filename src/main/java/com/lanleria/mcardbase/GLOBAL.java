package com.lanleria.mcardbase;

// Holds the raw ids (R.raw) of the four game sounds.
public final class GLOBAL
{
    public static final int SOUND_COIN = R.raw.sound_coin;
    public static final int SOUND_GLOBES_LEFT = R.raw.sound_globes_left;
    public static final int SOUND_M_MATCH = R.raw.sound_m_match;
    public static final int SOUND_M_SYS_LEVELUP = R.raw.sound_m_sys_levelup;
}
