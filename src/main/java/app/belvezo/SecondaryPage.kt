package app.belvezo

/** Marks a page that MainActivity.pushFragmentHidingNav shows over the tabs. */
interface SecondaryPage

typealias Reloadable = SecondaryPage
typealias RefreshableTab = SecondaryPage
typealias ChildFragment = SecondaryPage
typealias RewardHost = SecondaryPage
