package projects

/**
 * The board list (project) that these callers import from projects: the one model in app.sorting.
 */
typealias Project = app.sorting.Project
