/*
 * Supplies fixed lookup data only: 371 int constants, index1 through index371, with values from 0
 * to 73, and 143 int arrays, attrs1 through attrs143, of numeric attribute ids. A caller pairs the
 * two itself by reading attrsN[indexM]. Nothing in the class ties a given constant to a given
 * array, so each read is correct only when the caller picks a pair whose index is below that
 * array's length. There are no methods or instance fields; every field is static and final, and
 * the arrays are built once when the class is initialized. The same id often sits at different
 * positions in different arrays, so an index means something only for the array it was counted
 * against.
 */
package app.res;

/** Styleable attribute indices and the attribute id arrays they index into. */
public final class ResourceIds {
  /**
   * Each index constant is a compile-time constant, so javac copies its value into every class
   * that reads it. A changed value reaches those classes only after they are recompiled. Values
   * are zero-based positions: index1 = 12 selects the thirteenth entry of whatever array it is
   * paired with. It is therefore valid only for arrays of 13 or more entries, such as the 29-entry
   * attrs1, where attrs1[12] is 2130969055.
   */
  public static final int index1 = 12;
  public static final int index2 = 35;
  /**
   * Values repeat under different names: index3, index17 and index32 all hold 2. Equal values do
   * not mean the same array position is meant, because each constant can be paired with a
   * different array. Check usage by name before merging or renumbering any of them.
   */
  public static final int index3 = 2;
  /**
   * Zero selects the first entry. It is the only index that works for a one-entry array such as
   * attrs2 or attrs47. Against an empty array such as attrs4, even zero throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int index4 = 0;
  public static final int index5 = 13;
  /**
   * A value of 67 requires an array with at least 68 entries. The 76-entry attrs67 and the
   * 74-entry attrs133 qualify. Reading attrs1[index6] compiles, but it throws
   * ArrayIndexOutOfBoundsException at run time, since attrs1 has only 29 entries.
   */
  public static final int index6 = 67;
  public static final int index7 = 13;
  public static final int index8 = 36;
  public static final int index9 = 3;
  public static final int index10 = 1;
  public static final int index11 = 14;
  /**
   * index6, index12, index19, index27, index36, index44 and index52 step through 67, 68, 69, 70,
   * 71, 72 and 73 in turn. Renumbering one of them without the others breaks that run.
   */
  public static final int index12 = 68;
  public static final int index13 = 14;
  public static final int index14 = 37;
  public static final int index15 = 4;
  public static final int index16 = 0;
  public static final int index17 = 2;
  public static final int index18 = 15;
  public static final int index19 = 69;
  public static final int index20 = 15;
  public static final int index21 = 39;
  public static final int index22 = 5;
  public static final int index23 = 1;
  public static final int index24 = 3;
  public static final int index25 = 0;
  public static final int index26 = 16;
  public static final int index27 = 70;
  public static final int index28 = 16;
  public static final int index29 = 40;
  public static final int index30 = 0;
  public static final int index31 = 6;
  public static final int index32 = 2;
  public static final int index33 = 4;
  public static final int index34 = 1;
  public static final int index35 = 17;
  public static final int index36 = 71;
  public static final int index37 = 17;
  public static final int index38 = 41;
  public static final int index39 = 1;
  public static final int index40 = 3;
  public static final int index41 = 5;
  public static final int index42 = 2;
  public static final int index43 = 18;
  public static final int index44 = 72;
  public static final int index45 = 0;
  public static final int index46 = 18;
  public static final int index47 = 0;
  public static final int index48 = 4;
  public static final int index49 = 6;
  public static final int index50 = 3;
  public static final int index51 = 19;
  /**
   * 73 is the largest value of any index constant here. Paired with attrs133, whose 74 entries
   * occupy positions 0 to 73, it selects the last entry, 2130969776. Paired with attrs67, it
   * selects position 73, which is 2130969467.
   */
  public static final int index52 = 73;
  public static final int index53 = 1;
  public static final int index54 = 19;
  public static final int index55 = 0;
  public static final int index56 = 1;
  public static final int index57 = 6;
  public static final int index58 = 7;
  public static final int index59 = 4;
  public static final int index60 = 20;
  public static final int index61 = 2;
  public static final int index62 = 20;
  public static final int index63 = 1;
  public static final int index64 = 2;
  public static final int index65 = 7;
  public static final int index66 = 8;
  public static final int index67 = 5;
  public static final int index68 = 21;
  public static final int index69 = 0;
  public static final int index70 = 3;
  public static final int index71 = 21;
  public static final int index72 = 0;
  public static final int index73 = 2;
  public static final int index74 = 3;
  public static final int index75 = 8;
  public static final int index76 = 9;
  public static final int index77 = 6;
  public static final int index78 = 22;
  public static final int index79 = 1;
  public static final int index80 = 4;
  public static final int index81 = 23;
  public static final int index82 = 1;
  public static final int index83 = 3;
  public static final int index84 = 4;
  public static final int index85 = 9;
  public static final int index86 = 10;
  public static final int index87 = 7;
  public static final int index88 = 23;
  public static final int index89 = 2;
  public static final int index90 = 5;
  public static final int index91 = 4;
  public static final int index92 = 5;
  public static final int index93 = 10;
  public static final int index94 = 11;
  public static final int index95 = 8;
  public static final int index96 = 24;
  public static final int index97 = 6;
  /**
   * Several constants hold 0, for example index4, index16, index25 and index98. Any of them reads
   * the first entry of the array it is paired with, which is the only position every non-empty
   * array shares.
   */
  public static final int index98 = 0;
  public static final int index99 = 5;
  public static final int index100 = 6;
  public static final int index101 = 12;
  public static final int index102 = 9;
  public static final int index103 = 25;
  public static final int index104 = 7;
  public static final int index105 = 1;
  public static final int index106 = 6;
  public static final int index107 = 7;
  public static final int index108 = 13;
  public static final int index109 = 26;
  public static final int index110 = 8;
  public static final int index111 = 2;
  public static final int index112 = 7;
  public static final int index113 = 8;
  public static final int index114 = 14;
  public static final int index115 = 27;
  public static final int index116 = 9;
  public static final int index117 = 0;
  public static final int index118 = 8;
  public static final int index119 = 9;
  public static final int index120 = 0;
  public static final int index121 = 15;
  public static final int index122 = 28;
  public static final int index123 = 10;
  public static final int index124 = 0;
  public static final int index125 = 9;
  public static final int index126 = 10;
  public static final int index127 = 1;
  public static final int index128 = 29;
  public static final int index129 = 11;
  public static final int index130 = 1;
  public static final int index131 = 10;
  public static final int index132 = 11;
  public static final int index133 = 30;
  public static final int index134 = 12;
  public static final int index135 = 0;
  public static final int index136 = 2;
  public static final int index137 = 11;
  public static final int index138 = 12;
  public static final int index139 = 0;
  public static final int index140 = 31;
  public static final int index141 = 13;
  public static final int index142 = 1;
  public static final int index143 = 3;
  public static final int index144 = 12;
  public static final int index145 = 13;
  public static final int index146 = 1;
  public static final int index147 = 32;
  public static final int index148 = 14;
  public static final int index149 = 3;
  public static final int index150 = 4;
  public static final int index151 = 15;
  public static final int index152 = 14;
  public static final int index153 = 33;
  public static final int index154 = 15;
  public static final int index155 = 4;
  public static final int index156 = 5;
  public static final int index157 = 16;
  public static final int index158 = 15;
  public static final int index159 = 34;
  public static final int index160 = 16;
  public static final int index161 = 5;
  public static final int index162 = 6;
  public static final int index163 = 16;
  public static final int index164 = 0;
  /**
   * index165 holds 35, the same value as index2. A 35 is valid only for arrays of 36 or more
   * entries. This rules out most arrays here, such as the 29-entry attrs1 and the 21-entry
   * attrs63.
   */
  public static final int index165 = 35;
  public static final int index166 = 17;
  public static final int index167 = 6;
  public static final int index168 = 7;
  public static final int index169 = 0;
  public static final int index170 = 19;
  public static final int index171 = 1;
  public static final int index172 = 0;
  public static final int index173 = 36;
  public static final int index174 = 18;
  public static final int index175 = 7;
  public static final int index176 = 8;
  public static final int index177 = 20;
  public static final int index178 = 2;
  public static final int index179 = 0;
  public static final int index180 = 1;
  public static final int index181 = 37;
  public static final int index182 = 19;
  public static final int index183 = 8;
  public static final int index184 = 9;
  public static final int index185 = 21;
  public static final int index186 = 2;
  public static final int index187 = 38;
  public static final int index188 = 20;
  public static final int index189 = 9;
  public static final int index190 = 10;
  public static final int index191 = 0;
  public static final int index192 = 3;
  public static final int index193 = 39;
  public static final int index194 = 21;
  public static final int index195 = 10;
  public static final int index196 = 11;
  public static final int index197 = 0;
  public static final int index198 = 1;
  public static final int index199 = 4;
  public static final int index200 = 40;
  public static final int index201 = 22;
  public static final int index202 = 11;
  public static final int index203 = 12;
  public static final int index204 = 0;
  public static final int index205 = 1;
  public static final int index206 = 2;
  public static final int index207 = 0;
  public static final int index208 = 5;
  public static final int index209 = 41;
  public static final int index210 = 23;
  public static final int index211 = 12;
  public static final int index212 = 13;
  public static final int index213 = 1;
  public static final int index214 = 2;
  public static final int index215 = 6;
  public static final int index216 = 42;
  public static final int index217 = 24;
  public static final int index218 = 13;
  public static final int index219 = 14;
  public static final int index220 = 2;
  public static final int index221 = 3;
  public static final int index222 = 7;
  public static final int index223 = 43;
  public static final int index224 = 25;
  public static final int index225 = 14;
  public static final int index226 = 15;
  public static final int index227 = 0;
  public static final int index228 = 0;
  public static final int index229 = 8;
  public static final int index230 = 44;
  public static final int index231 = 26;
  public static final int index232 = 15;
  public static final int index233 = 16;
  public static final int index234 = 1;
  public static final int index235 = 1;
  public static final int index236 = 9;
  public static final int index237 = 45;
  public static final int index238 = 16;
  public static final int index239 = 17;
  public static final int index240 = 2;
  public static final int index241 = 2;
  public static final int index242 = 10;
  public static final int index243 = 46;
  public static final int index244 = 17;
  public static final int index245 = 18;
  public static final int index246 = 3;
  public static final int index247 = 3;
  public static final int index248 = 12;
  public static final int index249 = 47;
  public static final int index250 = 18;
  public static final int index251 = 19;
  /**
   * index252 and index253 both hold 4, so they read the fifth entry. For the five-entry attrs72,
   * that is its last entry, 2130968670. For attrs143, with three entries, it is out of range.
   */
  public static final int index252 = 4;
  public static final int index253 = 4;
  public static final int index254 = 0;
  public static final int index255 = 14;
  public static final int index256 = 48;
  public static final int index257 = 0;
  public static final int index258 = 19;
  public static final int index259 = 20;
  public static final int index260 = 5;
  public static final int index261 = 1;
  public static final int index262 = 49;
  public static final int index263 = 0;
  public static final int index264 = 1;
  public static final int index265 = 20;
  public static final int index266 = 21;
  public static final int index267 = 7;
  public static final int index268 = 2;
  public static final int index269 = 0;
  public static final int index270 = 50;
  public static final int index271 = 1;
  public static final int index272 = 2;
  public static final int index273 = 21;
  public static final int index274 = 22;
  public static final int index275 = 8;
  public static final int index276 = 3;
  public static final int index277 = 51;
  public static final int index278 = 2;
  public static final int index279 = 22;
  public static final int index280 = 23;
  public static final int index281 = 9;
  public static final int index282 = 4;
  public static final int index283 = 0;
  public static final int index284 = 52;
  public static final int index285 = 3;
  public static final int index286 = 0;
  public static final int index287 = 23;
  public static final int index288 = 10;
  public static final int index289 = 5;
  public static final int index290 = 1;
  public static final int index291 = 53;
  public static final int index292 = 4;
  public static final int index293 = 1;
  public static final int index294 = 24;
  public static final int index295 = 0;
  public static final int index296 = 6;
  public static final int index297 = 2;
  public static final int index298 = 54;
  public static final int index299 = 5;
  public static final int index300 = 2;
  public static final int index301 = 25;
  public static final int index302 = 1;
  public static final int index303 = 0;
  public static final int index304 = 7;
  public static final int index305 = 3;
  public static final int index306 = 55;
  public static final int index307 = 6;
  public static final int index308 = 3;
  public static final int index309 = 26;
  public static final int index310 = 1;
  public static final int index311 = 8;
  public static final int index312 = 4;
  public static final int index313 = 56;
  public static final int index314 = 7;
  public static final int index315 = 4;
  public static final int index316 = 27;
  public static final int index317 = 2;
  public static final int index318 = 9;
  public static final int index319 = 5;
  public static final int index320 = 57;
  public static final int index321 = 8;
  public static final int index322 = 5;
  public static final int index323 = 28;
  public static final int index324 = 3;
  public static final int index325 = 6;
  public static final int index326 = 58;
  public static final int index327 = 6;
  public static final int index328 = 29;
  public static final int index329 = 4;
  public static final int index330 = 0;
  public static final int index331 = 7;
  public static final int index332 = 59;
  public static final int index333 = 7;
  public static final int index334 = 30;
  public static final int index335 = 5;
  public static final int index336 = 1;
  public static final int index337 = 2;
  public static final int index338 = 8;
  public static final int index339 = 60;
  public static final int index340 = 0;
  public static final int index341 = 8;
  public static final int index342 = 31;
  public static final int index343 = 6;
  public static final int index344 = 2;
  public static final int index345 = 3;
  public static final int index346 = 9;
  public static final int index347 = 61;
  public static final int index348 = 1;
  public static final int index349 = 9;
  public static final int index350 = 32;
  public static final int index351 = 7;
  public static final int index352 = 3;
  public static final int index353 = 4;
  public static final int index354 = 10;
  /**
   * The 64 held here is valid against attrs67 and attrs133 but against none of the short arrays.
   * Those include attrs30 and attrs102, whose lengths stop well below 65.
   */
  public static final int index355 = 64;
  public static final int index356 = 2;
  public static final int index357 = 10;
  public static final int index358 = 33;
  public static final int index359 = 0;
  public static final int index360 = 8;
  public static final int index361 = 4;
  public static final int index362 = 5;
  public static final int index363 = 11;
  public static final int index364 = 65;
  public static final int index365 = 11;
  public static final int index366 = 34;
  public static final int index367 = 1;
  public static final int index368 = 9;
  public static final int index369 = 6;
  public static final int index370 = 12;
  /**
   * index371 is the last index constant, and its value 66 again needs at least 67 entries. Adding
   * a constant after it needs nothing else in the class to change, because no array or constant
   * refers to another by name.
   */
  public static final int index371 = 66;

  /**
   * attrs1 has 29 entries, so positions 0 to 28 are valid. The entries are in ascending numeric
   * order. Inserting an id anywhere shifts every later entry up by one position, so any index
   * counted into this array past that point must also move by one.
   */
  public static final int[] attrs1 = {2130968661, 2130968668, 2130968669, 2130968940, 2130968941, 2130968942,
      2130968943, 2130968944, 2130968945, 2130968986, 2130969017, 2130969018, 2130969055, 2130969187, 2130969195,
      2130969201, 2130969202, 2130969206, 2130969226, 2130969252, 2130969391, 2130969538, 2130969608, 2130969628,
      2130969629, 2130969769, 2130969773, 2130969917, 2130969931};
  /**
   * A one-entry array: only position 0 is readable, and it returns 16842931. The same id is also
   * the first entry of attrs44, attrs69 and attrs102, so index 0 yields it from all four.
   */
  public static final int[] attrs2 = {16842931};
  public static final int[] attrs3 = {16843071};
  /**
   * Length zero: a loop over attrs4 runs no times, and any index throws
   * ArrayIndexOutOfBoundsException. attrs14 has the same empty content but is a separate object,
   * because each new int[0] allocates its own array. attrs4 == attrs14 is therefore false.
   */
  public static final int[] attrs4 = new int[0];
  /**
   * attrs5 shares its first two ids with attrs1, but position 2 differs: here it is 2130968841,
   * while in attrs1 it is 2130968669. An index chosen for attrs1 cannot be reused for attrs5
   * beyond position 1.
   */
  public static final int[] attrs5 = {2130968661, 2130968668, 2130968841, 2130969187, 2130969773, 2130969931};
  public static final int[] attrs6 = {2130969089, 2130969234};
  public static final int[] attrs7 = {16842994, 2130968747, 2130968750, 2130969379, 2130969380, 2130969533,
      2130969706, 2130969714};
  /**
   * attrs8 holds exactly the same six ids, in the same order, as attrs124. They are still two
   * distinct arrays: Arrays.equals reports them equal, but == does not. Because final fixes only
   * the reference, a write to an element of one is seen by every reader of that array and not by
   * readers of the other.
   */
  public static final int[] attrs8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
  /**
   * 16843161 sits at position 1 here and at position 0 in attrs10, and it is the only entry of
   * attrs125. The same id therefore needs a different index in each of the three arrays.
   */
  public static final int[] attrs9 = {16842960, 16843161};
  public static final int[] attrs10 = {16843161, 16843849, 16843850, 16843851};
  public static final int[] attrs11 = {16842964, 16843919, 16844096, 2130969055, 2130969090, 2130969368,
      2130969369, 2130969370, 2130969759};
  public static final int[] attrs12 = {2130969750, 2130969751, 2130969755, 2130969756};
  public static final int[] attrs13 = {2130969363, 2130969364, 2130969365};
  public static final int[] attrs14 = new int[0];
  public static final int[] attrs15 = {16843033, 2130969737, 2130969914, 2130969915};
  public static final int[] attrs16 = {16843074, 2130969908, 2130969909, 2130969910};
  public static final int[] attrs17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
  public static final int[] attrs18 = {16842804, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658,
      2130969033, 2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969041, 2130969059,
      2130969125, 2130969163, 2130969172, 2130969282, 2130969372, 2130969823, 2130969878};
  /**
   * attrs19 is one of the long arrays. Its ids rise in ascending order, and the two smaller values
   * come before the large run. Positions near the end are reachable only by the larger index
   * values, so deleting an early entry moves all of them down by one.
   */
  public static final int[] attrs19 = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582,
      2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591,
      2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
      2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
      2130968611, 2130968617, 2130968624, 2130968625, 2130968626, 2130968627, 2130968652, 2130968720, 2130968739,
      2130968740, 2130968741, 2130968742, 2130968743, 2130968752, 2130968753, 2130968781, 2130968792, 2130968854,
      2130968855, 2130968856, 2130968858, 2130968859, 2130968860, 2130968861, 2130968886, 2130968888, 2130968910,
      2130968955, 2130969008, 2130969013, 2130969014, 2130969023, 2130969028, 2130969046, 2130969047, 2130969051,
      2130969052, 2130969054, 2130969201, 2130969220, 2130969375, 2130969376, 2130969377, 2130969378, 2130969381,
      2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969569,
      2130969570, 2130969571, 2130969607, 2130969609, 2130969637, 2130969639, 2130969640, 2130969641, 2130969668,
      2130969673, 2130969675, 2130969676, 2130969725, 2130969726, 2130969785, 2130969846, 2130969848, 2130969849,
      2130969850, 2130969852, 2130969853, 2130969854, 2130969855, 2130969866, 2130969867, 2130969934, 2130969935,
      2130969937, 2130969938, 2130969980, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000,
      2130970001, 2130970002, 2130970003, 2130970004};
  public static final int[] attrs20 = {2130968650, 2130968662, 2130968672, 2130968673, 2130968674, 2130968675,
      2130968676, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685,
      2130968686, 2130968687, 2130968688, 2130969203, 2130969204, 2130969281, 2130969461, 2130969465, 2130969546,
      2130969548, 2130969978, 2130969979};
  public static final int[] attrs21 = {16843065, 2130969192, 2130969227, 2130969233, 2130969476, 2130969694,
      2130969696, 2130969946, 2130969949, 2130969956};
  public static final int[] attrs22 = {2130968622, 2130968670, 2130969055, 2130969108, 2130969109, 2130969110,
      2130969111, 2130969112, 2130969113, 2130969114, 2130969196, 2130969470, 2130969537, 2130969561, 2130969563,
      2130969564, 2130969651};
  public static final int[] attrs23 = {16843072, 2130968930, 2130969246, 2130969680, 2130969688};
  /**
   * In attrs24, the pair 2130969680 and 2130969688 sits at positions 21 and 22. In attrs84 the
   * same pair sits at 0 and 1. This shows that a position depends on everything listed before it
   * in its own array.
   */
  public static final int[] attrs24 = {16843039, 16843040, 16843840, 2130968670, 2130968706, 2130968707,
      2130968708, 2130968709, 2130968710, 2130968712, 2130968713, 2130968714, 2130968715, 2130969180, 2130969397,
      2130969398, 2130969399, 2130969561, 2130969563, 2130969564, 2130969568, 2130969680, 2130969688, 2130969693};
  public static final int[] attrs25 = {2130968633};
  public static final int[] attrs26 = {2130969636, 2130969691};
  public static final int[] attrs27 = {16843071, 16843072, 2130968756, 2130968757, 2130968758, 2130968760,
      2130968761, 2130968762, 2130968946, 2130968947, 2130968949, 2130968950, 2130968952};
  public static final int[] attrs28 = {2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769,
      2130968770, 2130968771, 2130968772, 2130968773, 2130968774};
  public static final int[] attrs29 = {16843016, 2130968778, 2130968779, 2130968780};
  public static final int[] attrs30 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
      2130968784, 2130968785, 2130968789, 2130968790, 2130968793, 2130968794, 2130968795, 2130968797, 2130968798,
      2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968808, 2130968809, 2130968810, 2130968812,
      2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130969074, 2130969193,
      2130969207, 2130969212, 2130969654, 2130969680, 2130969688, 2130969702, 2130969868, 2130969883};
  public static final int[] attrs31 = {2130968783, 2130968804, 2130968805, 2130968806, 2130969677, 2130969715,
      2130969717};
  public static final int[] attrs32 = {2130969228, 2130969230, 2130969232};
  public static final int[] attrs33 = {2130968830, 2130968833};
  public static final int[] attrs34 = {2130968831, 2130969438, 2130969678};
  public static final int[] attrs35 = {2130968845, 2130968846, 2130968847, 2130968953, 2130969092, 2130969093,
      2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969107, 2130969174, 2130969464,
      2130969662, 2130969664, 2130969760, 2130969917, 2130969919, 2130969920, 2130969927, 2130969930, 2130969933};
  public static final int[] attrs36 = {2130969293, 2130969294};
  public static final int[] attrs37 = {16843173, 16843551, 16844359, 2130968634, 2130969277};
  public static final int[] attrs38 = {16843015, 2130968744, 2130968754, 2130968755};
  public static final int[] attrs39 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
      16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
      16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968638,
      2130968641, 2130968690, 2130968691, 2130968692, 2130968776, 2130968935, 2130968936, 2130969032, 2130969143,
      2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
      2130969153, 2130969154, 2130969155, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969183,
      2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
      2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
      2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
      2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330,
      2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339,
      2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352,
      2130969353, 2130969356, 2130969367, 2130969526, 2130969527, 2130969577, 2130969586, 2130969600, 2130969631,
      2130969632, 2130969633, 2130969959, 2130969961, 2130969963, 2130969985};
  public static final int[] attrs40 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
      16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
      16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968690, 2130968691, 2130968692,
      2130968776, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968932, 2130968935, 2130968936,
      2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
      2130969152, 2130969153, 2130969154, 2130969155, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
      2130969183, 2130969286, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
      2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
      2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
      2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
      2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337,
      2130969338, 2130969339, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350,
      2130969351, 2130969352, 2130969353, 2130969356, 2130969361, 2130969367};
  public static final int[] attrs41 = {2130968938, 2130969591};
  public static final int[] attrs42 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
      16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
      16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
      2130968638, 2130968641, 2130968690, 2130968691, 2130968692, 2130968776, 2130968931, 2130968935, 2130968936,
      2130969006, 2130969032, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149,
      2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969157, 2130969158, 2130969159,
      2130969160, 2130969161, 2130969183, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
      2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
      2130969310, 2130969311, 2130969312, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
      2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
      2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969337, 2130969338,
      2130969339, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351,
      2130969352, 2130969353, 2130969356, 2130969367, 2130969526, 2130969527, 2130969577, 2130969586, 2130969600,
      2130969633, 2130969961, 2130969963};
  public static final int[] attrs43 = {2130969276, 2130969758};
  public static final int[] attrs44 = {16842931, 2130969290, 2130969291, 2130969292, 2130969341, 2130969354,
      2130969355};
  public static final int[] attrs45 = {2130968649, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984,
      2130968985, 2130968987, 2130968988, 2130968989, 2130969472};
  public static final int[] attrs46 = {2130968647, 2130968648, 2130968689, 2130968853, 2130969037, 2130969179,
      2130969724, 2130969889};
  public static final int[] attrs47 = {2130969055};
  public static final int[] attrs48 = {2130968844, 2130969055, 2130969100, 2130969101, 2130969193, 2130969702,
      2130969707};
  public static final int[] attrs49 = {2130968704, 2130968705};
  public static final int[] attrs50 = {16842766, 2130968670, 2130968671, 2130968719, 2130969055, 2130969074,
      2130969115, 2130969116, 2130969193, 2130969205, 2130969463, 2130969625, 2130969654, 2130969680, 2130969688,
      2130969702, 2130969972};
  /**
   * attrs51 holds one id, which is also the first entry of attrs49. Position 0 therefore returns
   * 2130968704 from both, while position 1 exists only in attrs49 and returns 2130968705 there.
   */
  public static final int[] attrs51 = {2130968704};
  public static final int[] attrs52 = {2130969263, 2130969373};
  public static final int[] attrs53 = {2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
      2130969170};
  public static final int[] attrs54 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969162, 2130969171,
      2130969172, 2130969173, 2130969968};
  /**
   * attrs55 has three entries, so valid positions are 0, 1 and 2. An index of 3 or more, such as
   * index9 = 3, is out of range here.
   */
  public static final int[] attrs55 = {16843017, 16843264, 2130969176};
  /**
   * attrs56 and attrs57 differ only by the middle id of attrs56. Position 1 returns 16842960 from
   * attrs56 but 16842961 from attrs57, and position 2 exists only in attrs56. Dropping an entry
   * from an array shifts every later position down by one.
   */
  public static final int[] attrs56 = {16842755, 16842960, 16842961};
  public static final int[] attrs57 = {16842755, 16842961};
  public static final int[] attrs58 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
      16843275, 16844048, 16844049, 16844050, 16844051};
  public static final int[] attrs59 = {16843173, 16844052};
  public static final int[] attrs60 = {2130968636, 2130968716, 2130968738, 2130968954, 2130968975, 2130969221,
      2130969222, 2130969223, 2130969224, 2130969559, 2130969656, 2130969657, 2130969659, 2130969987};
  public static final int[] attrs61 = {2130969397, 2130969398, 2130969399, 2130969561, 2130969563, 2130969564,
      2130969566, 2130969568};
  public static final int[] attrs62 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
      16843558, 16843559, 16843560, 16843770, 16843840, 2130968979, 2130969178, 2130969526, 2130969528, 2130969959,
      2130969961, 2130969963};
  /**
   * attrs63 and attrs65 both have 21 entries and agree at positions 0 to 15. From position 16 on,
   * attrs65 starts one id lower: at position 16, attrs65 holds 2130969988 and attrs63 holds
   * 2130969989. An index above 15 therefore reads different ids from the two arrays.
   */
  public static final int[] attrs63 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
      16843560, 16843770, 16843840, 2130968979, 2130969178, 2130969526, 2130969528, 2130969961, 2130969963,
      2130969989, 2130969990, 2130969991, 2130969992, 2130969993};
  public static final int[] attrs64 = {2130968979, 2130969032, 2130969178, 2130969274, 2130969528, 2130969577,
      2130969580, 2130969581, 2130969582, 2130969583, 2130969718, 2130969961};
  public static final int[] attrs65 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
      16843560, 16843770, 16843840, 2130968979, 2130969178, 2130969526, 2130969528, 2130969961, 2130969963,
      2130969988, 2130969989, 2130969990, 2130969991, 2130969992};
  public static final int[] attrs66 = {2130969178, 2130969528, 2130969529, 2130969530, 2130969549, 2130969551,
      2130969552, 2130969965, 2130969966, 2130969967, 2130969982, 2130969983, 2130969984};
  /**
   * attrs67 has 76 entries, at positions 0 to 75. It is long enough for every index constant in
   * the class, since the largest value is 73. Its last entry, 2130969479, is reached only with 75,
   * a value no constant here holds.
   */
  public static final int[] attrs67 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
      16843701, 16843702, 2130968690, 2130968691, 2130968692, 2130968776, 2130968935, 2130968936, 2130969183,
      2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
      2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
      2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
      2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969330, 2130969331,
      2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340,
      2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353,
      2130969356, 2130969367, 2130969462, 2130969467, 2130969475, 2130969479};
  public static final int[] attrs68 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969018, 2130969026,
      2130969468, 2130969700};
  public static final int[] attrs69 = {16842931, 16842996, 16842997, 16843137};
  public static final int[] attrs70 = {2130969225, 2130969229, 2130969955};
  public static final int[] attrs71 = {16843436, 16843437};
  public static final int[] attrs72 = {2130968663, 2130968664, 2130968665, 2130968666, 2130968670};
  public static final int[] attrs73 = {2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415};
  public static final int[] attrs74 = {16843296, 16843916, 2130969045, 2130969710, 2130969711, 2130969712,
      2130969713};
  public static final int[] attrs75 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968670,
      2130968671, 2130968963, 2130969055, 2130969206, 2130969208, 2130969209, 2130969210, 2130969213, 2130969214,
      2130969654, 2130969680, 2130969688, 2130969761, 2130969762, 2130969932};
  public static final int[] attrs76 = {16842766, 2130968782, 2130969677, 2130969717};
  /**
   * The last entry, 2130970007, is the largest value in the class. It is still below
   * Integer.MAX_VALUE (2147483647) by 16513640, so every literal here fits in an int without a
   * long suffix.
   */
  public static final int[] attrs77 = {16843277, 2130968670, 2130968992, 2130968993, 2130968994, 2130968995,
      2130969544, 2130969638, 2130970005, 2130970006, 2130970007};
  public static final int[] attrs78 = {16843191, 16843192, 16843193, 16843194, 2130969244, 2130969256, 2130969257,
      2130969264, 2130969265, 2130969270};
  public static final int[] attrs79 = {16843237, 2130968759, 2130968784, 2130968786, 2130968787, 2130968788,
      2130968789, 2130969654, 2130969680, 2130969688, 2130969752, 2130969761, 2130969762};
  public static final int[] attrs80 = {16843015, 2130968744, 2130968746, 2130968748, 2130968749, 2130968754,
      2130968775, 2130968791, 2130969078, 2130969085, 2130969974};
  public static final int[] attrs81 = {2130969753, 2130969754};
  public static final int[] attrs82 = {2130969019, 2130969024, 2130969025, 2130969027, 2130969283};
  public static final int[] attrs83 = {2130968754, 2130969974};
  public static final int[] attrs84 = {2130969680, 2130969688};
  public static final int[] attrs85 = {2130969893, 2130969894, 2130969895, 2130969896, 2130969950, 2130969951,
      2130969952};
  /**
   * attrs86 and attrs87 differ only at position 0 (16843958 versus 16842804). Positions 1 and 2
   * return the same ids from both arrays.
   */
  public static final int[] attrs86 = {16843958, 16844159, 2130969372};
  public static final int[] attrs87 = {16842804, 16844159, 2130969372};
  public static final int[] attrs88 = {2130968670, 2130968832, 2130969275};
  public static final int[] attrs89 = {2130969392, 2130969394, 2130969537, 2130969770, 2130969918};
  public static final int[] attrs90 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
  public static final int[] attrs91 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
      16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968635,
      2130968939, 2130969213, 2130969214, 2130969547, 2130969695, 2130969940};
  public static final int[] attrs92 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
      2130969624, 2130969763};
  public static final int[] attrs93 = {2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485};
  public static final int[] attrs94 = {2130968638, 2130968641, 2130969032, 2130969525, 2130969527, 2130969577,
      2130969631, 2130969632, 2130969633, 2130969961};
  public static final int[] attrs95 = {2130969550, 2130969553};
  public static final int[] attrs96 = {2130968644, 2130968976, 2130969286, 2130969486, 2130969526, 2130969703};
  public static final int[] attrs97 = {2130968996, 2130969287};
  public static final int[] attrs98 = {2130969820, 2130969821, 2130969822};
  /**
   * attrs99 contains 2130969680 at position 4 but not its usual partner 2130969688. Code that
   * expects the two as a pair, as in attrs84, does not find both here.
   */
  public static final int[] attrs99 = {16843093, 16843097, 16843173, 2130969396, 2130969680};
  public static final int[] attrs100 = {2130968615, 2130968670, 2130969055, 2130969242, 2130969243, 2130969248,
      2130969249, 2130969253, 2130969254, 2130969255, 2130969267, 2130969268, 2130969269, 2130969270, 2130969280,
      2130969469};
  public static final int[] attrs101 = {2130969186, 2130969251, 2130969471, 2130969561, 2130969566, 2130969568,
      2130969680, 2130969688};
  public static final int[] attrs102 = {16842931, 16842964, 16842973, 16843039, 2130968722, 2130969024,
      2130969025, 2130969043, 2130969055, 2130969186, 2130969243, 2130969245, 2130969247, 2130969248, 2130969249,
      2130969250, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262,
      2130969266, 2130969268, 2130969270, 2130969271, 2130969469, 2130969680, 2130969688, 2130969764, 2130969765,
      2130969766, 2130969767, 2130969941};
  public static final int[] attrs103 = {2130968829, 2130969818};
  public static final int[] attrs104 = {2130968651, 2130969029, 2130969030, 2130969031, 2130969371, 2130969458,
      2130969466, 2130969531, 2130969542, 2130969555, 2130969655, 2130969732, 2130969733, 2130969734, 2130969735,
      2130969736, 2130969942, 2130969943, 2130969944};
  public static final int[] attrs105 = {16843126, 16843465, 2130969558};
  public static final int[] attrs106 = {2130969749};
  public static final int[] attrs107 = {16842972, 16843551, 2130969329, 2130969526, 2130969985};
  public static final int[] attrs108 = {2130969438};
  public static final int[] attrs109 = {2130969477, 2130969977};
  public static final int[] attrs110 = {2130969560, 2130969567};
  public static final int[] attrs111 = {16842948, 16842987, 16842993, 2130969117, 2130969118, 2130969119,
      2130969120, 2130969121, 2130969288, 2130969653, 2130969723, 2130969738};
  public static final int[] attrs112 = {2130969236};
  public static final int[] attrs113 = {2130968711};
  public static final int[] attrs114 = {16842804, 16843087, 16843088, 2130968670, 2130968997, 2130969000,
      2130969055, 2130969175, 2130969194, 2130969537, 2130969761, 2130969762, 2130969916};
  public static final int[] attrs115 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
      2130968639, 2130968640, 2130968653, 2130968660, 2130968670, 2130968834, 2130968929, 2130968999, 2130969181,
      2130969186, 2130969194, 2130969215, 2130969285, 2130969634, 2130969635, 2130969665, 2130969666, 2130969667,
      2130969768, 2130969777, 2130969973, 2130969986};
  public static final int[] attrs116 = {2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968964,
      2130968965, 2130968966, 2130968967, 2130968968};
  public static final int[] attrs117 = {2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951,
      2130968952, 2130969680, 2130969688, 2130969761, 2130969762};
  public static final int[] attrs118 = {16843039, 16843040, 16843840, 2130968670, 2130968706, 2130968957,
      2130969680, 2130969688};
  public static final int[] attrs119 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969184, 2130969185,
      2130969278, 2130969279, 2130969478, 2130969890, 2130969891, 2130969892, 2130969897, 2130969898, 2130969899,
      2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969911, 2130969912, 2130969913, 2130969946,
      2130969947, 2130969948, 2130969953, 2130969954, 2130969955};
  public static final int[] attrs120 = {2130969720, 2130969721, 2130969722};
  public static final int[] attrs121 = {16843039, 2130968613, 2130968642, 2130968667, 2130968670, 2130968671,
      2130969055, 2130969459, 2130969680, 2130969688};
  public static final int[] attrs122 = {16842930, 16843126, 16843131, 16843362, 2130969608};
  public static final int[] attrs123 = {16842960, 2130968937};
  public static final int[] attrs124 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
  public static final int[] attrs125 = {16843161};
  public static final int[] attrs126 = {2130969001};
  public static final int[] attrs127 = {16843044, 16843045, 16843074, 2130969705, 2130969731, 2130969781,
      2130969782, 2130969786, 2130969900, 2130969901, 2130969902, 2130969945, 2130969957, 2130969958};
  /**
   * attrs128 holds one id, 2130969974, which also appears as the last entry of attrs80 and of
   * attrs83. Position 0 is the only valid read.
   */
  public static final int[] attrs128 = {2130969974};
  public static final int[] attrs129 = {16842754, 16842994, 16843087};
  public static final int[] attrs130 = {2130969789, 2130969790, 2130969791, 2130969792, 2130969793, 2130969794,
      2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803,
      2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969812, 2130969813,
      2130969815, 2130969816, 2130969817};
  public static final int[] attrs131 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
      16843106, 16843107, 16843108, 16843692, 16844165, 2130969163, 2130969172, 2130969823, 2130969878};
  public static final int[] attrs132 = {2130969873};
  /**
   * attrs133 has 74 entries, at positions 0 to 73. It is the shortest array shown that still fits
   * index52 = 73, which selects its last entry. Adding or removing an entry here changes which id
   * each of the higher index values reads.
   */
  public static final int[] attrs133 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
      2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735,
      2130968736, 2130968737, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968977,
      2130968978, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070,
      2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969086, 2130969087, 2130969091,
      2130969188, 2130969189, 2130969190, 2130969191, 2130969197, 2130969198, 2130969199, 2130969200, 2130969572,
      2130969573, 2130969574, 2130969575, 2130969576, 2130969588, 2130969589, 2130969590, 2130969621, 2130969622,
      2130969623, 2130969680, 2130969688, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746,
      2130969747, 2130969774, 2130969775, 2130969776};
  public static final int[] attrs134 = {16842804, 2130969072, 2130969073};
  public static final int[] attrs135 = {16842927, 16843072, 2130968745, 2130968842, 2130968843, 2130968940,
      2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969391, 2130969393, 2130969460, 2130969469,
      2130969535, 2130969536, 2130969608, 2130969769, 2130969771, 2130969772, 2130969917, 2130969921, 2130969922,
      2130969923, 2130969924, 2130969925, 2130969926, 2130969928, 2130969929};
  public static final int[] attrs136 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
      2130968670, 2130969701};
  public static final int[] attrs137 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
      16843559, 16843560, 16843770, 16843840, 2130969959};
  public static final int[] attrs138 = {16842960, 2130968659, 2130968933, 2130968934, 2130969049, 2130969287,
      2130969523, 2130969577, 2130969739, 2130969960, 2130969962};
  public static final int[] attrs139 = {2130968937, 2130969647, 2130969648, 2130969649, 2130969650};
  public static final int[] attrs140 = {16842752, 16842970, 2130969562, 2130969565, 2130969888};
  public static final int[] attrs141 = {16842964, 2130968670, 2130968671};
  /**
   * A single entry: 16842948 is also position 0 of attrs39, attrs40 and attrs67. Index 0 returns
   * the same id from each of them, but index 1 is out of range here.
   */
  public static final int[] attrs142 = {16842948};
  /**
   * attrs143 is the last array and has three ascending entries, at positions 0 to 2. Any index
   * value above 2 throws ArrayIndexOutOfBoundsException when paired with it.
   */
  public static final int[] attrs143 = {16842960, 16842994, 16842995};
}
