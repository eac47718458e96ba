package app.dashboard

/** How the week and month cards group tasks: by their project or by their tags. */
enum class GroupBy { PROJECT, TAG }
