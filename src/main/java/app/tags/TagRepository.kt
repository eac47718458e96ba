package app.tags

/**
 * The tag repository that notes, reminders, bookmarks and repeating tasks use; TagDao2 declares it
 * and TagRepositoryImpl implements it.
 */
typealias TagRepository = app.data.dao.TagDao2
