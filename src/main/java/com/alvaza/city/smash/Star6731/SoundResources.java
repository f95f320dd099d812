/*
 * Maps sound base names to the integer ids that SoundManager.loadSounds passes to SoundPool.load,
 * finding each one by reflection on the field name. Field names must equal the seFileNames entries
 * without .ogg. Renaming a field or an entry breaks that lookup and aborts loading of every later
 * effect. The ids run consecutively from 0x7f040000 to 0x7f04004b in alphabetical order of name,
 * which differs from the effect index order in seFileNames.
 */
package com.alvaza.city.smash.Star6731;

public final class SoundResources {
    /**
     * bgm001 to bgm003 share their base names with bgmFileNames, but loadSounds resolves only the
     * seFileNames entries.
     */
    public static final int bgm001=0x7f040000;
    public static final int bgm002=0x7f040001;
    public static final int bgm003=0x7f040002;
    /**
     * The eight colour names sort between the bgm names and the se names, so black is at offset 3
     * here though it is effect index 65.
     */
    public static final int black=0x7f040003;
    public static final int blue=0x7f040004;
    public static final int cyan=0x7f040005;
    public static final int gray=0x7f040006;
    public static final int green=0x7f040007;
    public static final int purple=0x7f040008;
    public static final int red=0x7f040009;
    /**
     * se001 starts at offset 0x0a. The se ids stay contiguous through se114 at 0x4a, even where
     * the names jump from se025 to se051 and from se076 to se101.
     */
    public static final int se001=0x7f04000a;
    public static final int se002=0x7f04000b;
    public static final int se003=0x7f04000c;
    public static final int se004=0x7f04000d;
    public static final int se005=0x7f04000e;
    public static final int se006=0x7f04000f;
    public static final int se007=0x7f040010;
    public static final int se008=0x7f040011;
    public static final int se009=0x7f040012;
    public static final int se010=0x7f040013;
    public static final int se011=0x7f040014;
    public static final int se012=0x7f040015;
    public static final int se013=0x7f040016;
    public static final int se014=0x7f040017;
    public static final int se015=0x7f040018;
    public static final int se016=0x7f040019;
    public static final int se017=0x7f04001a;
    public static final int se018=0x7f04001b;
    public static final int se019=0x7f04001c;
    public static final int se020=0x7f04001d;
    public static final int se021=0x7f04001e;
    public static final int se022=0x7f04001f;
    public static final int se023=0x7f040020;
    public static final int se024=0x7f040021;
    public static final int se025=0x7f040022;
    public static final int se051=0x7f040023;
    public static final int se052=0x7f040024;
    public static final int se053=0x7f040025;
    public static final int se054=0x7f040026;
    public static final int se055=0x7f040027;
    public static final int se056=0x7f040028;
    public static final int se057=0x7f040029;
    public static final int se058=0x7f04002a;
    public static final int se059=0x7f04002b;
    public static final int se060=0x7f04002c;
    public static final int se061=0x7f04002d;
    public static final int se062=0x7f04002e;
    public static final int se063=0x7f04002f;
    public static final int se064=0x7f040030;
    public static final int se065=0x7f040031;
    public static final int se066=0x7f040032;
    public static final int se067=0x7f040033;
    public static final int se068=0x7f040034;
    public static final int se069=0x7f040035;
    public static final int se070=0x7f040036;
    public static final int se071=0x7f040037;
    public static final int se072=0x7f040038;
    public static final int se073=0x7f040039;
    public static final int se074=0x7f04003a;
    public static final int se075=0x7f04003b;
    public static final int se076=0x7f04003c;
    public static final int se101=0x7f04003d;
    public static final int se102=0x7f04003e;
    public static final int se103=0x7f04003f;
    public static final int se104=0x7f040040;
    public static final int se105=0x7f040041;
    public static final int se106=0x7f040042;
    public static final int se107=0x7f040043;
    public static final int se108=0x7f040044;
    public static final int se109=0x7f040045;
    public static final int se110=0x7f040046;
    public static final int se111=0x7f040047;
    public static final int se112=0x7f040048;
    public static final int se113=0x7f040049;
    public static final int se114=0x7f04004a;
    /**
     * yellow sorts after every se name, so it takes the last id, 0x7f04004b, while it is effect
     * index 72, the final seFileNames entry.
     */
    public static final int yellow=0x7f04004b;
}
