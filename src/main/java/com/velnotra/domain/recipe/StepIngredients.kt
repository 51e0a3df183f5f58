package com.velnotra.domain.recipe

import java.util.Locale

/**
 * Picks out the ingredients mentioned inside a recipe's steps, using one fixed
 * list of common cooking ingredients and their alternative spellings.
 */
object StepIngredients {

    // One ingredient per line: display name | other words matched in steps.
    private val NAMES = """
Onion|onions|pyaz|pyaaz|vengayam
Small onion|small onions|shallot|shallots|sambar onion|chinna vengayam
Tomato|tomatoes|tamatar|thakkali
Potato|potatoes|aloo|urulaikizhangu
Brinjal|brinjals|eggplant|aubergine|baingan|kathirikai|vankaya
Okra|bhindi|ladies finger|vendakkai
Cauliflower|gobi
Cabbage|cabbages
Carrot|carrots
Beans|french beans
Green peas|peas|matar
Capsicum|bell pepper
Spinach|palak|keerai
Fenugreek leaves|methi leaves
Drumstick|drumsticks|murungakkai
Raw banana|plantain|vazhakkai
Bottle gourd|lauki|sorakkai
Bitter gourd|karela|pavakkai
Pumpkin|kaddu|poosanikai
Beetroot|beet
Radish|mooli|mullangi
Cucumber|kheera
Mushroom|mushrooms
Sweet corn|corn
Green chilli|green chillies|green chili|green chilies|hari mirch
Dry red chilli|dry red chillies|red chillies|red chilli|dried red chillies|kashmiri chillies
Ginger|adrak|inji
Garlic|lehsun|poondu
Ginger garlic paste
Curry leaves|curry leaf|kadi patta|karuveppilai
Coriander leaves|coriander|cilantro|dhania leaves|kothamalli
Mint|mint leaves|pudina
Lemon|lemons|lime|nimbu
Coconut|grated coconut|coconut gratings|thengai
Coconut milk
Tamarind|imli|puli
Jaggery|gur|vellam
Sugar
Salt
Turmeric|turmeric powder|haldi
Chilli powder|red chilli powder|chili powder|mirchi powder|kashmiri chilli powder
Coriander powder|dhania powder
Cumin|cumin seeds|jeera|seeragam
Cumin powder|jeera powder
Mustard seeds|mustard|rai|kadugu
Fennel seeds|fennel|saunf|sombu
Fenugreek seeds|methi seeds|vendhayam
Asafoetida|hing|perungayam
Garam masala
Sambar powder
Rasam powder
Chaat masala
Kasuri methi
Black pepper|pepper|peppercorns|milagu
Cardamom|elaichi|elakkai
Cloves|clove|laung
Cinnamon|dalchini|pattai
Bay leaf|bay leaves|tej patta
Star anise
Sesame|sesame seeds|til|ellu
Groundnuts|groundnut|peanuts|peanut|verkadalai
Cashews|cashew|cashew nuts|kaju|mundhiri
Almonds|almond|badam
Raisins|kishmish|dry grapes
Poppy seeds|khus khus|kasa kasa
Oil|cooking oil|vegetable oil|sunflower oil
Gingelly oil|sesame oil|nallennai
Coconut oil
Mustard oil
Ghee
Butter
Milk
Curd|yogurt|yoghurt|dahi|thayir
Cream|fresh cream|malai
Paneer
Cheese
Egg|eggs|muttai
Chicken
Mutton|lamb|goat
Fish|meen
Prawns|prawn|shrimp|eral
Rice|raw rice|ponni rice|sona masoori
Basmati rice|basmati
Idli rice|parboiled rice
Poha|aval|beaten rice
Rava|sooji|semolina|suji
Wheat flour|atta
Maida|all purpose flour|plain flour
Besan|gram flour|kadalai maavu
Rice flour
Ragi|finger millet
Vermicelli|semiya|seviyan
Toor dal|tuvar dal|arhar dal|thuvaram paruppu
Moong dal|pasi paruppu
Urad dal|ulundu|black gram
Chana dal|bengal gram|kadalai paruppu
Masoor dal|red lentils
Chickpeas|chickpea|chana|kabuli chana|channa
Rajma|kidney beans
Bread
Water
""".trimIndent()

    private class Entry(val name: String, val words: List<String>)

    /**
     * Blank lines, such as the empty last line of the text block, are skipped.
     */
    private val entries: List<Entry> = NAMES.lines().filter { it.isNotBlank() }.map { line ->
        val parts = line.split("|").map { it.trim() }
        // The display name is matched as a word too; lowercasing and distinct remove duplicate
        // spellings, while the first part keeps its casing for output.
        Entry(parts.first(), parts.map { it.lowercase() }.distinct())
    }

    // Every (word, owning entry), longest words first so that e.g. "coconut milk",
    // "green chilli" and "shallots" win over the shorter generic names they contain.
    private val byLength: List<Pair<String, Entry>> =
        entries.flatMap { e -> e.words.map { it to e } }.sortedByDescending { it.first.length }

    // Pre-compiled pattern per word, matching it only when not touching other letters.
    private val patterns: Map<String, Regex> = byLength.associate { (w, _) ->
        w to Regex("(?<![\\p{L}])" + Regex.escape(w) + "(?![\\p{L}])")
    }

    /**
     * De-duplicated ingredient names found in [steps], in order of first
     * appearance, minus anything already in [have]. Matching is greedy and
     * non-overlapping on the joined step text: a longer phrase claims its
     * characters first (e.g. "coconut milk" before "coconut"). Water never counts.
     */
    fun find(steps: List<String>, have: List<String>): List<String> {
        // Steps are joined with a newline, so a phrase never matches across two steps (its spaces
        // can't match the break), and the lookarounds still treat the break as a word edge.
        val full = steps.joinToString("\n").lowercase()
        // Sized after lowercasing, so match ranges index straight into this array.
        val consumed = BooleanArray(full.length)
        val hits = mutableListOf<Pair<Int, Entry>>() // start pos → entry
        // Longer words run first; equal lengths keep list order because the sort is stable.
        for ((w, e) in byLength) {
            for (m in patterns.getValue(w).findAll(full)) {
                val r = m.range
                // Any overlap, even partial, drops the whole shorter match, e.g. "chilli powder"
                // inside an already claimed "red chilli powder".
                if (r.any { consumed[it] }) continue // inside a longer hit
                for (i in r) consumed[i] = true
                // The start position is kept only to restore reading order later.
                hits.add(m.range.first to e)
            }
        }
        // Drop what the caller already has, by matched entry or by exact name.
        val haveEntries = have.mapNotNull { entryFor(it) }.toSet()
        val haveLower = have.map { it.lowercase().trim() }.toSet()
        // Sorting by start, then distinct, keeps each entry at its first appearance; repeat
        // mentions add nothing.
        return hits.sortedBy { it.first }.map { it.second }.distinct()
            .filter {
                "water" !in it.words
                    && it !in haveEntries
                    && it.name.lowercase() !in haveLower
            }
            .map { it.name }
    }

    /** The entry behind [name] — an exact word, or the longest word found
     *  inside it; null if none matches. */
    private fun entryFor(name: String): Entry? {
        val n = name.lowercase().trim()
        // Longest words are tried first, so "2 cups coconut milk" maps to Coconut milk, not
        // Coconut.
        return byLength.firstOrNull { (w, _) ->
            n == w || patterns.getValue(w).containsMatchIn(n)
        }?.second
    }
}
