/*
 * Supplies fixed catalog data as public static fields: five arrays of video ID strings, each a
 * separate list, and one JSON text of search phrases grouped by language name. No method runs
 * here; the values exist once the class loads, and every caller reads the same shared objects. The
 * lists overlap rather than split the catalog: five Dance Party IDs and two Christmas IDs also sit
 * in the Babytaku array. LockedVideosHelper compares IDs with String equality, so an ID here
 * matches a locked ID only when spelled exactly the same, case included.
 */
package com.syvinor.kidsongslcv.utility;

/**
 * Holds only static members, so it is read through the class name. The class is not final and
 * keeps the implicit public constructor, but an instance would carry no state of its own. Adding a
 * list means adding another static field, since the class has no method that gathers its arrays.
 */
public class VideoCatalog {
    /**
     * Flat list of 225 IDs written as nine blank-line-separated blocks of 25. Java ignores the
     * blank lines and the trailing comma before the closing brace, so the block boundaries exist
     * only in the source. Code that wants one block must slice by index: block k covers 25*k to
     * 25*k+24, so the sixth block, whose IDs lack the short token the other blocks share after the
     * first underscore, spans 125 to 149. The first block also holds one ID without that token,
     * and a few IDs carry an extra token, so splitting on underscores gives no fixed token count.
     */
    public static final String[] mClassicVideos = new String[]{
            "CCTV_US_NRKS_053_20180402",
            "CCTV_US_NRKS_090_20190912",
            "CCTV_US_NRKS_075_20190912",
            "CCTV_US_NRKS_079_20190912",
            "CCTV_US_NRKS_046_20180314",
            "CCTV_US_NRKS_067_20180619",
            "CCTV_US_NRKS_073_20190912",
            "CCTV_US_NRKS_026_20170716",
            "CCTV_US_NRKS_048_20180314",
            "CCTV_US_NRKS_086_20190912",
            "CCTV_US_NRKS_072_20190912",
            "CCTV_US_NRKS_068_20190912",
            "CCTV_US_NRKS_093_20190912",
            "CCTV_US_NRKS_074_20190912",
            "CCTV_US_NRKS_063_20180418",
            "CCTV_US_NRKS_069_20190912",
            "CCTV_US_NRKS_080_20190912",
            "CCTV_POLI_007_20170314",
            "CCTV_US_NRKS_029_20170716",
            "CCTV_US_NRKS_064_20180604",
            "CCTV_US_NRKS_097_20190912",
            "CCTV_US_NRKS_087_20190912",
            "CCTV_US_NRKS_122_20200103",
            "CCTV_US_NRKS_043_20180314",
            "CCTV_US_NRKS_019_20160423",

            "CCTV_FR_NRKS_002_20171009",
            "CCTV_FR_NRKS_003_20171009",
            "CCTV_FR_NRKS_001_20171009",
            "CCTV_FR_NRKS_004_20171017",
            "CCTV_FR_NRKS_005_20171017",
            "CCTV_FR_NRKS_007_20171024",
            "CCTV_FR_NRKS_024_20180322",
            "CCTV_FR_SETS_001_20180419",
            "CCTV_FR_NRKS_029_20180727",
            "CCTV_FR_NRKS_030_20180823",
            "CCTV_FR_NRKS_008_20171107",
            "CCTV_FR_NRKS_034_20180904",
            "CCTV_FR_SETS_010_20180814",
            "CCTV_FR_POLI_012_20190430",
            "CCTV_FR_NRKS_043_20190628",
            "CCTV_FR_POLI_004_20180918",
            "CCTV_FR_NRKS_031_20180826",
            "CCTV_FR_BSFC_002_20180131",
            "CCTV_FR_BSFC_015_20181113",
            "CCTV_FR_POLI_008_20181211",
            "CCTV_FR_POLI_010_20181218",
            "CCTV_FR_BSFC_003_20180226",
            "CCTV_FR_POLI_007_20181207",
            "CCTV_FR_POLI_003_20180914",
            "CCTV_FR_POLI_005_20180921",

            "CCTV_PT_NRKS_017_20160406",
            "CCTV_PT_SETS_001_20160928",
            "CCTV_PT_NRKS_002_20160301",
            "CCTV_PT_NRKS_044_20180220",
            "CCTV_PT_SETS_002_20160929",
            "CCTV_PT_SETS_014_20170808",
            "CCTV_PT_BSFC_041_20190604",
            "CCTV_PT_POLI_002_20180719",
            "CCTV_PT_SETS_011_20170725",
            "CCTV_PT_SETS_010_20170717",
            "CCTV_PT_POLI_001_20180716",
            "CCTV_PT_NRKS_005_20160301",
            "CCTV_PT_NRKS_014_20160405",
            "CCTV_PT_SETS_003_20160929",
            "CCTV_PT_NRKS_024_20161111",
            "CCTV_PT_SETS_025_20171211",
            "CCTV_PT_NRKS_031_001_20170210",
            "CCTV_PT_SETS_008_20170428",
            "CCTV_PT_NRKS_012_20160405",
            "CCTV_PT_SETS_013_20170803",
            "CCTV_PT_POLI_007_20180809",
            "CCTV_PT_SETS_004_20161026",
            "CCTV_PT_NRKS_038_001_20171021",
            "CCTV_PT_NRKS_006_20160301",
            "CCTV_PT_NRKS_001_20160301",

            "CCTV_ES_SETS_001_20160705",
            "CCTV_ES_SETS_002_20160710",
            "CCTV_ES_NRKS_017_20160304",
            "CCTV_ES_NRKS_031_20160802",
            "CCTV_ES_NRKS_009_20160116",
            "CCTV_ES_NRKS_018_20160307",
            "CCTV_ES_NRKS_021_20160312",
            "CCTV_ES_SETS_015_20170417",
            "CCTV_ES_NRKS_033_20160809",
            "CCTV_ES_SETS_024_20171110",
            "CCTV_ES_NRKS_051_20170127",
            "CCTV_ES_SETS_022_20170717",
            "CCTV_ES_SETS_019_20170619",
            "CCTV_ES_NRKS_008_20160116",
            "CCTV_ES_NRKS_013_20160302",
            "CCTV_ES_POLI_004_20180809",
            "CCTV_ES_NRKS_010_20160118",
            "CCTV_ES_SETS_013_20170328",
            "CCTV_ES_NRKS_030_20160416",
            "CCTV_ES_NRKS_074_20171003",
            "CCTV_ES_NRKS_001_20160106",
            "CCTV_ES_NRKS_037_20160927",
            "CCTV_ES_NRKS_071_20170914",
            "CCTV_ES_SETS_016_20170420",
            "CCTV_ES_NRKS_004_20160106",

            "CCTV_TA_NRKS_030_20190130",
            "CCTV_TA_NRKS_031_20190206",
            "CCTV_TA_NRKS_027_20190107",
            "CCTV_TA_NRKS_038_20190520",
            "CCTV_TA_NRKS_017_20180827",
            "CCTV_TA_NRKS_012_20180616",
            "CCTV_TA_NRKS_034_20190315",
            "CCTV_TA_NRKS_032_20190218",
            "CCTV_TA_NRKS_001_20171014",
            "CCTV_TA_BSFC_007_20181107",
            "CCTV_TA_BSFC_016_20190806",
            "CCTV_TA_NRKS_037_20190419",
            "CCTV_TA_BSFC_021_20191007",
            "CCTV_TA_NRKS_042_20191014",
            "CCTV_TA_BSFC_014_20190725",
            "CCTV_TA_NRKS_039_20190618",
            "CCTV_TA_NRKS_015_20180817",
            "CCTV_TA_NRKS_046_20200102",
            "CCTV_TA_NRKS_044_20191120",
            "CCTV_TA_NRKS_009_20180511",
            "CCTV_TA_BSFC_012_20190621",
            "CCTV_TA_NRKS_035_20190329",
            "CCTV_TA_BSFC_011_20190611",
            "CCTV_TA_BSFC_008_20181114",
            "CCTV_TA_NRKS_028_20190115",


            "CCTV_NRKS_017_20140306",
            "CCTV_NRKS_008_20130802",
            "CCTV_NRKS_029_20140820",
            "CCTV_SETS_001_20150921",
            "CCTV_NRKS_039_20150320",
            "CCTV_NRKS_013_20131119",
            "CCTV_NRKS_020_20140404",
            "CCTV_SETS_008_20151114",
            "CCTV_NRKS_024_20140616",
            "CCTV_NRKS_002_20130410",
            "CCTV_NRKS_011_20130925",
            "CCTV_NRKS_010_20130925",
            "CCTV_NRKS_027_20140725",
            "CCTV_NRKS_014_20131218",
            "CCTV_NRKS_096_20161026",
            "CCTV_NRKS_003_20130507",
            "CCTV_SETS_012_20160209",
            "CCTV_NRKS_021_20140502",
            "CCTV_NRKS_034_20141219",
            "CCTV_NRKS_009_20130824",
            "CCTV_NRKS_022_20140509",
            "CCTV_NRKS_067_20151211",
            "CCTV_NRKS_060_20150903",
            "CCTV_NRKS_012_20131021",
            "CCTV_NRKS_007_20130712",

            "CCTV_HI_FNZE_016_20190905",
            "CCTV_HI_NRKS_004_20180920",
            "CCTV_HI_NRKS_066_20191031",
            "CCTV_HI_FNZE_015_20190829",
            "CCTV_HI_BSFC_068_20200118",
            "CCTV_HI_NRKS_063_20190725",
            "CCTV_HI_NRKS_075_20200109",
            "CCTV_HI_NRKS_072_20191211",
            "CCTV_HI_NRKS_081_20200220",
            "CCTV_HI_BSFC_066_20200106",
            "CCTV_HI_FNZE_014_20190822",
            "CCTV_HI_NRKS_062_20190714",
            "CCTV_HI_BSFC_023_20190402",
            "CCTV_HI_FNZE_010_20190419",
            "CCTV_HI_BSFC_005_20181127",
            "CCTV_HI_NRKS_082_20200227",
            "CCTV_HI_BSFC_042_20190729",
            "CCTV_HI_BSFC_061_20191201",
            "CCTV_HI_BSFC_049_20190902",
            "CCTV_HI_BSFC_071_20200210",
            "CCTV_HI_BSFC_004_20181115",
            "CCTV_HI_BSFC_072_20200217",
            "CCTV_HI_BSFC_031_20190517",
            "CCTV_HI_BSFC_063_20191218",
            "CCTV_HI_NRKS_064_20191003",

            "CCTV_TE_BSFC_005_20191114",
            "CCTV_TE_BSFC_014_20200116",
            "CCTV_TE_BSFC_009_20191213",
            "CCTV_TE_BSFC_015_20200123",
            "CCTV_TE_BSFC_019_20200220",
            "CCTV_TE_BSFC_010_20191219",
            "CCTV_TE_BSFC_020_20200227",
            "CCTV_TE_BSFC_023_20200319",
            "CCTV_TE_BSFC_004_20191107",
            "CCTV_TE_BSFC_001_20191023",
            "CCTV_TE_BSFC_033_20200702",
            "CCTV_TE_BSFC_035_20200716",
            "CCTV_TE_BSFC_007_20191128",
            "CCTV_TE_BSFC_008_20191205",
            "CCTV_TE_BSFC_011_20191226",
            "CCTV_TE_BSFC_013_20200109",
            "CCTV_TE_BSFC_017_20200206",
            "CCTV_TE_NRKS_001_20191017",
            "CCTV_TE_BSFC_026_20200514",
            "CCTV_TE_BSFC_016_20200130",
            "CCTV_TE_BSFC_029_20200604",
            "CCTV_TE_BSFC_002_20191024",
            "CCTV_TE_BSFC_025_20200402",
            "CCTV_TE_BSFC_024_20200326",
            "CCTV_TE_BSFC_030_20200611",

            "CCTV_BN_NRKS_004_20200116",
            "CCTV_BN_NRKS_001_20191216",
            "CCTV_BN_NRKS_003_20200109",
            "CCTV_BN_BSFC_012_20191118",
            "CCTV_BN_NRKS_008_2020213",
            "CCTV_BN_BSFC_019_20191230",
            "CCTV_BN_NRKS_007_20200206",
            "CCTV_BN_BSFC_010_20191106",
            "CCTV_BN_BSFC_043_20200720",
            "CCTV_BN_BSFC_025_20200203",
            "CCTV_BN_BSFC_007_20191017",
            "CCTV_BN_BSFC_017_20191210",
            "CCTV_BN_BSFC_002_20190805",
            "CCTV_BN_BSFC_030_20200309",
            "CCTV_BN_BSFC_006_20191010",
            "CCTV_BN_BSFC_024_20200127",
            "CCTV_BN_BSFC_013_20191122",
            "CCTV_BN_BSFC_004_20190926",
            "CCTV_BN_NRKS_005_20200123",
            "CCTV_BN_BSFC_016_20191206",
            "CCTV_BN_BSFC_018_20191224",
            "CCTV_BN_BSFC_032_20200323",
            "CCTV_BN_BSFC_045_20200803",
            "CCTV_BN_NRKS_002_20191220",
            "CCTV_BN_BSFC_009_20191030",
    };

    /**
     * Holds 57 IDs, four per source line with the last one alone. final fixes only the array
     * reference: any caller can overwrite an element, and every reader shares this one array. Code
     * that filters or reorders should therefore work on a copy such as new
     * ArrayList<>(Arrays.asList(mBABYTAKUVideos)), above all before
     * LockedVideosHelper.removeLockedVideos, which edits its list in place. This array shares five
     * IDs with mDancePartyVideos and two with mChristmasVideos, so merging lists without removing
     * duplicates repeats those entries.
     */
    public static final String[] mBABYTAKUVideos = new String[]{
            // Babytaku videos
            "CCTV_FNZE_051_20190625", "CCTV_US_NRKS_173_20220108", "CCTV_FNZE_056_20191022", "CCTV_FNZE_055_20190823",
            "CCTV_FNZE_052_20190709", "CCTV_FNZE_046_20190423", "CCTV_FNZE_074_20200714", "CCTV_US_NRKS_159_20210819",
            "CCTV_US_FNZE_096_20210623", "CCTV_FNZE_049_20190529", "CCTV_FNZE_050_20190611", "CCTV_FNZE_086_20201107",
            "CCTV_US_NRKS_175_20220122", "CCTV_US_NRKS_167_20211106", "CCTV_US_FNZE_093_20210306", "CCTV_FNZE_044_20190403",
            "CCTV_FNZE_090_20201211", "CCTV_FNZE_085_20201028", "CCTV_FNZE_068_20200310", "CCTV_FNZE_084_20201024",
            "CCTV_US_NRKS_166_20211009", "CCTV_FNZE_082_20200929", "CCTV_FNZE_078_20200813", "CCTV_US_FNZE_095_20210417",
            "CCTV_FNZE_083_20201007", "CCTV_US_FNZE_094_20210327", "CCTV_US_NRKS_169_20211207", "CCTV_FNZE_087_20201114",
            "CCTV_FNZE_072_20200616", "CCTV_FNZE_040_20190130", "CCTV_FNZE_054_20190806", "CCTV_US_FNZE_092_20210218",
            "CCTV_FNZE_060_20191126", "CCTV_FNZE_039_20190125", "CCTV_FNZE_053_20190723", "CCTV_FNZE_065_20200122",
            "CCTV_FNZE_057_20191104", "CCTV_FNZE_080_20200908", "CCTV_FNZE_059_20191120", "CCTV_US_NRKS_168_20211113",
            "CCTV_FNZE_043_20190319", "CCTV_FNZE_077_20200804", "CCTV_FNZE_088_20201128", "CCTV_FNZE_091_20201223",
            "CCTV_FNZE_079_20200825", "CCTV_NRKS_155_20191008", "CCTV_FNZE_061_20191212", "CCTV_FNZE_070_20200526",
            "CCTV_FNZE_066_20200212", "CCTV_FNZE_067_20200228", "CCTV_FNZE_048_20190516", "CCTV_FNZE_071_20200612",
            "CCTV_FNZE_064_20200107", "CCTV_FNZE_076_20200728", "CCTV_FNZE_069_20200324", "CCTV_FNZE_073_20200703",
            "CCTV_FNZE_075_20200722"
    };

    /**
     * Holds 17 IDs. Five of its six FNZE IDs are the ones shared with mBABYTAKUVideos, and the
     * other 12 appear in no other array of this class (17 = 5 + 12). Merging this list with
     * Babytaku into one list therefore yields 57 + 17 - 5 = 69 distinct IDs, not 74.
     */
    public static final String[] mDancePartyVideos = new String[]{
            // Dance Party videos
            "CCTV_FNZE_037_20190108", "CCTV_FNZE_055_20190823", "CCTV_FNZE_046_20190423", "CCTV_US_NRKS_119_20191019",
            "CCTV_NRKS_015_20140110", "CCTV_NRKS_042_20150411", "CCTV_FNZE_057_20191104", "CCTV_FNZE_054_20190806",
            "CCTV_NRKS_148_20190102", "CCTV_NRKS_136_20180515", "CCTV_US_NRKS_066_20180619", "CCTV_US_NRKS_214_20200627",
            "CCTV_US_NRKS_126_20200429", "CCTV_NRKS_150_20190301", "CCTV_FNZE_043_20190319", "CCTV_NRKS_126_20171211",
            "CCTV_US_NRKS_042_20180124"
    };

    /**
     * Five IDs on one source line, none of which appears in the other four arrays. Its length is
     * fixed once the class loads, so adding a video means editing this literal.
     */
    public static final String[] mHalloweensVideos = new String[]{
            // Halloween videos
            "CCTV_BSCS_079_20191012", "CCTV_US_NRKS_147_20201014", "CCTV_SETS_006_20151024", "CCTV_NRKS_156_20191016", "CCTV_NRKS_095_20161023"
    };

    /**
     * Holds seven IDs, two of which are also in mBABYTAKUVideos. Combining the two lists without
     * removeAll or a set would therefore repeat those two, while the other five appear in no other
     * array here.
     */
    public static final String[] mChristmasVideos = new String[]{
            // Christmas videos
            "CCTV_FNZE_089_20201205", "CCTV_FNZE_090_20201211", "CCTV_NRKS_068_20151219", "CCTV_POLI_014_20181217",
            "CCTV_FNZE_061_20191212", "CCTV_SETS_011_20151223", "CCTV_NRKS_033_20141130"
    };

    /**
     * JSON object text mapping eight language keys (english, tamil, french, spanish, portuguese,
     * english-us, hindi, english-in) to arrays of search phrases. Seven arrays hold 10 phrases and
     * english-in holds 11, so a fixed length can't be assumed. The backslash-quotes are Java
     * escapes, so the JSON itself has no escaping. Phrases are kept as typed: case varies, one
     * Spanish entry ends in a space, and abc appears under both english and english-us. The Tamil
     * and Devanagari text needs the source compiled with an encoding that holds it, such as UTF-8.
     * Unlike the arrays, this field is not final, so any assignment replaces the text later
     * readers get.
     */
    public static String mMostSearchStringLocal = "{\"english\":[\"baby shark\",\"ABCD\",\"abc\",\"Johny Johny Yes Papa | Sugar Prank\",\"baa baa black sheep\",\"Baby Shark Song | Sing & Dance | Animal Songs for Kids\",\"abcd song in alphabet water park\",\"Johny\",\"Rain, Rain, Go Away\",\"Karaoke | ABCD Alphabet\"],\"tamil\":[\"deepavali\",\"தீபாவளி பாடல் - ராமர் கதை (NEW Deepavali Song - Lord Rama Story)\",\"amma inge vaa vaa\",\"தீபாவளி பாடல்\",\"அம்மா இங்கே வா வா\",\"தீபாவளி கதை | நரகாசுரன் வதம்\",\"வண்ண வண்ண நட்சத்திரம் பாடல்\",\"சுவை பாடல்\",\"the\",\"தோசை அம்மா தோசை பாடல் (Dosai Song)\"],\"french\":[\"Humpty Dumpty\",\"Blague Dun Méchant Chien À La Plage\",\"Cinq Canetons\",\"Johnny Johnny Oui Papa\",\"Prune Prune Prune\",\"Les Roues De L’autobus | New York\",\"Blague Sur Les Chatons Et La Fausse Pluie\",\"Blague Dun Méchant Chien À La Plagegdeid  fgqwq\",\"Blague Dun Méchant Chien À La Plagegdeid  fgqwqs  r\",\"Johnny Johnees s,s,s..s.ssl.sny Oui Papa\"],\"spanish\":[\"Baa Oveja Negra\",\"Johny Johny Sí Papa\",\"Campana Ding Dong\",\"TRES GATITOS TRES GATITOS CHU CHU TV\",\"¡La Canción de Los Colores!\",\"CHU\",\"The Penguin Dance | Sing and Dance | Animals Songs for Kids - PINKFONG \",\"Policías Episodio 02 - Regalos Sorpresa de Fábrica de Huevos\",\"Canción de Fonética con DOS palabras\",\"HUEVOS SORPRESAS FELIZ\"],\"portuguese\":[\"TRÊS GATINHOS\",\"Animais Vida Selvagem\",\"Hey Diddle Diddle\",\"Animais de fazenda\",\"Três Bons Gatinhos versus Os Cachorros Enganadores\",\"mé mé ovelha negra\",\"Um Elefante\",\"A Canção da Família dos Dedos\",\"Um Elefanto\",\"ABC canção | Alfabetos para crianças\"],\"english-us\":[\"Baby Shark Song\",\"Johny Johny Yes Papa - Part 1\",\"abc\",\"Johny Johny Yes Papa | Sugar Prank | New Characters\",\"Rain Rain Go Away\",\"Incy Wincy Spider\",\"Five Little Monkey Jumping On The Bed - New Characters\",\"baby shark\",\"Head, Shoulder, Knees and Toes\",\"Baby Shark - Good Habits\"],\"hindi\":[\"Lomdi aur ki kahani\",\"क से कमल Ka Se Kamal - Hindi Varnamala Geet 2\",\"Dog\",\"Nani teri morni\",\"CHACHA aur uska\",\"Healthy Habit\",\"machhali jal ki rani hai\",\"बस के पहिये घूमे गोल गोल गोल (Wheels On The Bus) PART 2\",\"New video s\",\"पकड़ के हाथ आओ घूमें गोल (Ringa Ringa Roses)\"],\"english-in\":[\"Good morning\",\"Rain Rain Go Away Song\",\"Johny Johny Yes Papa | Sugar Prank\",\"Phonics Song with TWO Words\",\"The Finger Family Song\",\"New\",\"Twinkle Twinkle Little Star\",\"Cutians | Hey Diddle Diddle\",\"johny johny\",\"Baby Shark Song | Sing & Dance | Animal Songs for Kids\",\"wheels on the bus\"]}";
}
