/**
 * The data StoryScene keeps for its current scene (StoryScene.sceneData). No member of it is read
 * anywhere: the scene steps live in StoryScene's own counters.
 */
class SceneData
{
}
