package eventreport

/** How the event reporter treats the user-experience programme: DEFAULT follows the user's stored choice. */
enum class ExperienceState {
    DEFAULT
}
