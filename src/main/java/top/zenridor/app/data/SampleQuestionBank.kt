/*
 * Builds a fixed in-memory bank of quiz questions from two hand-written seed lists: true/false
 * items and three-option items. `all` walks every question type and picks the seed list for that
 * type. It turns each seed into a Question with a generated id and a chapter taken from the seed's
 * position. The bank is computed once, when the object is first used.
 */
package top.zenridor.app.data

import app.quiz.Question
import top.zenridor.app.domain.Chapter
import top.zenridor.app.domain.QuestionType

/**
 * The seed lists are declared above `all` on purpose. Property initializers run top to bottom, so
 * moving `all` above them would make it read the lists before they are set.
 */
object SampleQuestionBank {
    /**
     * Raw question content without id, type or chapter. `answer` is a zero-based index into
     * `options`, so answer 1 in a two-option seed marks the second option as correct.
     */
    data class Seed(
        val title: String,
        val options: List<String>,
        val answer: Int,
        val explanation: String,
    )

    /**
     * True/false seeds. Each has the same two options, so `answer` here is only ever 0 or 1.
     */
    private val judgeSeeds = listOf(
        Seed(
            title = "太阳一般在白天出现？",
            options = listOf("正确", "错误"),
            answer = 0,
            explanation = "白天，我们所在的地球一侧朝向太阳。"
        ),
        Seed(
            title = "鲸鱼属于鱼类？",
            options = listOf("正确", "错误"),
            answer = 1,
            explanation = "鲸鱼属于哺乳动物，用肺呼吸。"
        ),
        Seed(
            title = "一年有十二个月？",
            options = listOf("正确", "错误"),
            answer = 0,
            explanation = "公历一年共有十二个月。"
        ),
        Seed(
            title = "植物的光合作用会释放氧气？",
            options = listOf("正确", "错误"),
            answer = 0,
            explanation = "绿色植物进行光合作用时会释放氧气。"
        ),
        Seed(
            title = "声音可以在真空中传播？",
            options = listOf("正确", "错误"),
            answer = 1,
            explanation = "声音传播需要介质，真空中不能传播声音。"
        ),
        Seed(
            title = "地球围绕太阳公转？",
            options = listOf("正确", "错误"),
            answer = 0,
            explanation = "地球一边自转，一边围绕太阳公转。"
        ),
        Seed(
            title = "三角形内角和在欧氏平面中是180度？",
            options = listOf("正确", "错误"),
            answer = 0,
            explanation = "欧氏平面内，三角形的三个内角之和为180度。"
        ),
        Seed(
            title = "所有金属在室温下都是固体？",
            options = listOf("正确", "错误"),
            answer = 1,
            explanation = "汞在通常室温下是液态金属。"
        ),
        Seed(
            title = "光年是时间单位？",
            options = listOf("正确", "错误"),
            answer = 1,
            explanation = "光年是距离单位，表示光在真空中一年行进的距离。"
        ),
        Seed(
            title = "质数2是偶数？",
            options = listOf("正确", "错误"),
            answer = 0,
            explanation = "2是唯一的偶质数。"
        ),
        Seed(
            title = "化学反应中原子总数守恒？",
            options = listOf("正确", "错误"),
            answer = 0,
            explanation = "普通化学反应只是原子的重新组合。"
        ),
        Seed(
            title = "所有无理数都是超越数？",
            options = listOf("正确", "错误"),
            answer = 1,
            explanation = "例如根号2是无理数，但它是代数数。"
        )
    )

    /**
     * Multiple-choice seeds, each with exactly three options and an answer of 0, 1 or 2. There are
     * twelve, the same count as the judge list.
     */
    private val choiceSeeds = listOf(
        Seed(
            title = "白天天空最亮的天体是？",
            options = listOf("月亮", "太阳", "星星"),
            answer = 1,
            explanation = "太阳是距离地球最近的恒星，也是白天天空最亮的天体。"
        ),
        Seed(
            title = "下雨出门时，适合带什么？",
            options = listOf("雨伞", "望远镜", "游泳圈"),
            answer = 0,
            explanation = "雨伞可以帮助我们遮挡雨水。"
        ),
        Seed(
            title = "下面哪种动物是哺乳动物？",
            options = listOf("青蛙", "麻雀", "海豚"),
            answer = 2,
            explanation = "海豚是生活在水中的哺乳动物。"
        ),
        Seed(
            title = "水的化学式是？",
            options = listOf("CO₂", "H₂O", "O₂"),
            answer = 1,
            explanation = "一个水分子由两个氢原子和一个氧原子构成。"
        ),
        Seed(
            title = "地球的天然卫星是？",
            options = listOf("月球", "火星", "金星"),
            answer = 0,
            explanation = "月球是地球唯一的天然卫星。"
        ),
        Seed(
            title = "植物通常通过哪部分吸收土壤中的水分？",
            options = listOf("花", "果实", "根"),
            answer = 2,
            explanation = "根部的根毛有利于吸收土壤中的水和无机盐。"
        ),
        Seed(
            title = "二进制数10对应十进制的几？",
            options = listOf("十", "二", "一"),
            answer = 1,
            explanation = "二进制10表示1乘2加0，结果是2。"
        ),
        Seed(
            title = "以下哪个是质数？",
            options = listOf("9", "15", "17"),
            answer = 2,
            explanation = "17只有1和它本身两个正因数。"
        ),
        Seed(
            title = "国际单位制中，力的单位是？",
            options = listOf("焦耳", "牛顿", "瓦特"),
            answer = 1,
            explanation = "牛顿是力的单位，焦耳是能量单位，瓦特是功率单位。"
        ),
        Seed(
            title = "光在以下哪种环境中传播最快？",
            options = listOf("真空", "水", "玻璃"),
            answer = 0,
            explanation = "光在真空中的传播速度最大。"
        ),
        Seed(
            title = "函数x²对x求导得到？",
            options = listOf("x", "2x", "2"),
            answer = 1,
            explanation = "幂函数求导：x的n次方的导数为n乘x的n减1次方。"
        ),
        Seed(
            title = "以下哪种排序算法的平均时间复杂度为O(n log n)？",
            options = listOf("冒泡排序", "插入排序", "归并排序"),
            answer = 2,
            explanation = "归并排序采用分治策略，平均时间复杂度为O(n log n)。"
        )
    )

    /**
     * Types are visited in the declaration order of QuestionType.entries. JUDGE gets the judge
     * seeds, and every other type reuses the choice seeds, so each non-judge type yields its own
     * copy of those twelve questions.
     */
    val all: List<Question> = QuestionType.entries.flatMap { type ->
        val seeds = if (type == QuestionType.JUDGE) judgeSeeds else choiceSeeds
        // Ids join the lowercased type name and a one-based position, so index 0 of JUDGE gives
        // "judge_1". Chapters come from integer division: indices 0 and 1 map to chapter 0, and
        // index 11 maps to chapter 5. Chapter therefore needs at least six entries, or
        // initialization throws an index error.
        seeds.mapIndexed { index, seed ->
            Question(
                id = "${type.name.lowercase()}_${index + 1}",
                type = type,
                // Every two consecutive seeds share one chapter
                chapter = Chapter.values()[index / 2],
                title = seed.title,
                options = seed.options,
                answer = seed.answer,
                explanation = seed.explanation,
            )
        }
    }
}
