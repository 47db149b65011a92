package app.belvezo

/** Marks a page that MainActivity.pushFragmentHidingNav shows over the tabs. */
interface SecondaryPage
