/*
 * Maps the negative scene ids to what a scene shows: a room title, a background image, a portrait
 * and a scripted dialogue, plus the art and text for the endings. Every lookup is a switch on the
 * scene id, and most branches also read static state from GameCanvas at call time. storyEvent
 * picks between a full scripted scene and a short idle exchange, storyStep picks which script
 * runs, and menuSelection picks between the two continuations of the branching scripts.
 * gamblerMoney and randomMood vary some idle lines. Nothing is cached, so callers should update
 * that state before asking for a scene's dialogue or portrait; unmatched lookups return null,
 * except room names, which fall back to the number.
 */
package app.game;

import javax.microedition.lcdui.Image;

/**
 * Apart from the compile-time scene constants it keeps no fields, so any instance gives the same
 * answers for the same GameCanvas state.
 */
public class SceneData {
    /**
     * Scene ids run from -1 to -7. Each is a final field with a constant initializer, which makes
     * it a constant variable. That is what lets every switch below use these names as case labels;
     * making one non-final or computing its value would stop those switch statements from
     * compiling.
     */
    final int hairoom = -1;
    final int study = -2;
    final int prison= -3;
    final int palace= -4;
    final int kitchen= -5;
    final int bet=-6;
    final int citygate=-7;
    public SceneData() {

    }    

    /**
     * Never returns null. A known id gives its Chinese room title, and any other id goes through
     * the fallback below.
     */
    public String getRoomName(int indexOfScene){
        switch(indexOfScene){
            case palace:
                return "大殿";
            case study:
                return "上书房";
            case prison:
                return "牢房";
            case kitchen:
                return "御膳房";
            case citygate:
                return "皇城门";
            case bet:
                return "秘密赌场";
            case hairoom:
                return "海公公卧室";
        }
        // Ids without a case come back as their decimal text, so getRoomName(3) yields "3" and
        // getRoomName(-8) yields "-8".
        return String.valueOf(indexOfScene);
    }
    /**
     * Asks ImageLoader for the background under a fixed resource key on every call. An unknown id,
     * including every non-negative one, falls out of the switch and yields null, so drawing code
     * must check the result.
     */
    public Image getRoomImage(int indexOfScene){
        switch(indexOfScene){
            case palace:
                return ImageLoader.loadImage("Screen_Palace"); 
            case study:
                return ImageLoader.loadImage("Screen_Study"); 
            case prison:
                return ImageLoader.loadImage("Screen_Prison");
            case kitchen:
                return ImageLoader.loadImage("Screen_Kitchen");
            case citygate:
                return ImageLoader.loadImage("Screen_Citygate");
            case bet:
                return ImageLoader.loadImage("Screen_Bet");
            case hairoom:
                return ImageLoader.loadImage("Screen_Hairoom");
        }
        return null;
    }

    /**
     * Picks the portrait that goes with a scene. For the kitchen, palace, study and prison, the
     * image depends on GameCanvas.storyEvent at the moment of the call: with the flag set each
     * loads its own image, otherwise most load the image the city gate also uses. The hairoom and
     * city gate cases ignore the flag, and the bet scene has no case, so it always gets null.
     */
    public Image getPortrait(int indexOfScene){
        // Read once so that every branch below tests the same value.
        boolean storyEvent= GameCanvas.storyEvent;
        
        switch(indexOfScene){
            // When the flag is clear the kitchen breaks out of the switch instead of returning, so
            // it reaches the final null. An unflagged kitchen visit therefore has no portrait.
            case kitchen:
                if(storyEvent)
                return ImageLoader.loadImage("Photo_Xiaoxuanzi");
                else
                    break;
            // Palace and study below load the same pair of images. Only the prison differs among
            // the flag-dependent rooms, by its flagged image.
            case palace:
                if(storyEvent)
                return ImageLoader.loadImage("Photo_King");
                else
                return ImageLoader.loadImage("Photo_Soldier");
            case study:
                if(storyEvent)
                return ImageLoader.loadImage("Photo_King");
                else
                return ImageLoader.loadImage("Photo_Soldier");
            case prison:
                if(storyEvent)
                return ImageLoader.loadImage("Photo_AobaiLao");
                else
                return ImageLoader.loadImage("Photo_Soldier");
            case hairoom:
                return ImageLoader.loadImage("Photo_Haigong");
            case citygate:
                return ImageLoader.loadImage("Photo_Soldier");
        }
        // Reached by the unflagged kitchen, by the bet scene and by any unknown id.
        return null;
    }
    
    /**
     * Pass-throughs to ImageLoader, so callers holding a SceneData can load frame strips or single
     * images without touching ImageLoader directly. frameWidth and frameHeight are handed on
     * unchanged to ImageLoader.loadFrames.
     */
    public Image[] loadImages(String name, int frameWidth, int frameHeight){
        return ImageLoader.loadFrames(name, frameWidth, frameHeight);
    }
    public Image loadImage(String name){
        return ImageLoader.loadImage(name);
    }

    /**
     * Ending art keyed by GameCanvas.storyStep. Step 20 has its own image, while 21 and 22 load
     * the same one, so those two endings differ only in getEndingText. Any other step, including
     * every step before an ending, returns null, so this should be called only once storyStep
     * holds an ending value.
     */
    public Image getEndingImage(){
        switch(GameCanvas.storyStep){
            case 20:
                return ImageLoader.loadImage("end_catched");
            case 21:
                return ImageLoader.loadImage("end_killed");
            case 22:
                return ImageLoader.loadImage("end_killed");
        }
        return null;
    }
    /**
     * Result holder for getDialogue. lines keeps the script in playing order and speakers keeps
     * one byte per line. In every script here the two arrays are built together with matching
     * lengths, as in the city gate pair of two lines and two bytes, so speakers[i] goes with
     * lines[i]. It is a non-static inner class, so each instance also keeps a reference to the
     * SceneData that created it.
     */
    class Dialogue{
        /**
         * Stays null when no branch matches; callers must test it before reading a length or an
         * element.
         */
        String[] lines=null;
        byte[] speakers=null;
    }
    
    /**
     * Builds the script for one scene from the current story state. The outer switch picks the
     * room. With storyEvent set, an inner switch on storyStep fills in the full scene for that
     * step; with it clear, a short fixed or lightly varied exchange plays instead. Only palace
     * step 17 and study step 14 also read menuSelection, choosing between two scripts that share
     * their opening lines and part ways after the line that starts with an underscore. A new
     * Dialogue is made on each call, so a returned object is never changed by later calls.
     */
    public Dialogue getDialogue(int indexOfScene){
        Dialogue dg = new Dialogue();
        // Both arrays stay null unless a branch below assigns them. For example, an unknown scene
        // id, or a flagged kitchen visit at step 8, which has no case, returns a Dialogue whose
        // lines is null.
        dg.lines=null;
        dg.speakers=null;
        // These statics are copied once into locals so that every test below sees one consistent
        // state. step can then be remapped for the kitchen without changing GameCanvas.storyStep.
        boolean storyEvent=GameCanvas.storyEvent;
        int step= GameCanvas.storyStep;
        int selection=GameCanvas.menuSelection;

        // steps 3 and 4 in the kitchen play the first meeting dialogue
        if(indexOfScene==kitchen && (step==3||step==4)){
            // Only the local copy changes. 100 matches none of the numbered kitchen cases (7, 9
            // and 11), so steps 3 and 4 both select the case 100 script. The remap is limited to
            // the kitchen, so every other room still tests the real step.
            step=100;
        }
       
        switch(indexOfScene){
            // The city gate ignores all story state and always returns the same two-line exchange.
            case citygate:
                dg.lines = new String[] {
                    "出宫要有宫中的证明。",
                    "还以为能逃出去的……"
                };
                 // Two lines, two bytes: each speaker byte lines up with the line at the same
                 // index.
                 dg.speakers = new byte[] { 4, 0 };
                break;

            case bet:
                // With the flag set, only steps 2 and 13 have scripts here. Any other flagged step
                // leaves lines null, because the fallback branches below are reached only when the
                // flag is clear.
                if(storyEvent){
                    switch(step){
                        case 2:{
                            dg.lines = new String[] { 
                                "小桂子，今日偷了多少钱出来输？",
                                "呸！什么偷不偷，输不输的？难听得紧！",
                                "这会儿霉庄，多押了二两银子。小桂子，怎么样？",
                                "我押五钱银子。",
                                "开了……通杀！",
                                "（从他的手势看，此人是个羊牯！）",
                                "（看看其它人……哇靠！都是不会行骗的羊牯！）",
                                "（这下放心了。只要别一把赢得太多，让别人瞧出我不是小桂子了就行。）",
                                "我扔出张“人”牌！小桂子，该你了。",
                                "四粒三点，两粒一点，是张“地”牌！",
                                "刚好大了一级？他妈的，小鬼今天手气好。",
                                "今儿手气不好，不赌了！奶奶的，输光了。",
                                "（已经赢了20两了……他要是走了就不能玩了）",
                                "这20两你拿去翻本，赢了再还我！",
                                "好兄弟，真有你的！",
                                "小桂子转了性，今天不怎么小气啦！",
                                "快要开饭啦，还是明儿再来玩过吧。小桂子，钱我以后还你。" };
                             // Seventeen lines and seventeen bytes; keep both arrays the same
                             // length when editing the script.
                             dg.speakers = new byte[] { 4, 0, 4, 0, 4, 0, 0, 0, 4, 0, 4, 4, 0, 0, 4, 7, 4 };
                            // Leaves the inner switch on step; the outer break at the end of the
                            // bet case then ends the switch on the scene.
                            break;
                            } 
                        // The second flagged bet script. It has fourteen lines matched by the
                        // fourteen bytes below.
                        case 13:
                            
                            dg.lines = new String[] { 
                                "桂兄弟，咱们有件事商量，借一步说话。",
                                "好，要银子使吗？拿去不妨。",
                                "这两个月来手气不好，欠下的银子着实不少，你小兄弟的那位主儿，却厉害的很。求你小兄弟大度包容，免了我们这笔债，别向海公公提起。以后咱哥儿赢了回来，自然如数奉还，不会拖欠分文。",
                                "（你奶奶的，你两只臭乌龟当我韦小宝是大羊牯？凭你这两只王八蛋的本事，跟老子赌钱还有赢回来的日子？）",
                                "可是我已经向海公公说了。他老人家说，这笔银子嘛，还总是要还的，迟些日子到不妨。",
                                "那么小兄弟可不可以帮这么一个忙？以后你赢了钱，拿去交给海公公，便说……便说是我们还你的。",
                                "这样虽然也不是不行，不过我……我可未免太吃亏了些。",
                                "倘若这么办，我要二位大哥办一件事，不知成不成？",
                                "成，成，什么事都成。",
                                "我在宫里这许多日子，可连皇上的脸也没见过。你二位在上书房服侍皇上，我想请二位带我去见见皇上。",
                                "唉，这个，这个，这个……",
                                "我又不想找皇上奏什么事，只不过到上书房待上一会儿，能见到皇上的金面，那是咱们奴才的福气，要是没福见到，也不能怪你二位啊。",
                                "这个倒办得到。中午时分，你到上书房来，我给你带路。那个时候，皇上总是在书房里作诗写字，你多半能见到。",
                                "这两只乌龟听说我要见皇帝，脸色就难看的很。他们说皇帝一定在上书房，其实是一定不在。正好我去把那部不知是“三十二章经”还是‘四十二章经’从上书房偷了出来，给了海老乌龟，他心里一喜欢，说不定便有真功夫教我了。"
                            };
                             dg.speakers = new byte[] { 7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 7, 0, 7, 0 };
                            break;
                    }
                }else if(((step>5&&step!=6)||step>7) && GameCanvas.gamblerMoney==0){
                        // Reached only with the flag clear. The step test holds for any step of 7
                        // or more: step 6 fails the first half and no smaller step passes either
                        // half. gamblerMoney must also be exactly 0. For example, step 9 with
                        // gamblerMoney 0 plays this exchange, while step 9 with gamblerMoney 5
                        // drops to the branches below.
                        dg.lines = new String[] {
                        "今天赌运不好，输光了。算了，不玩了！",
                        "别，这些银子你先拿着，翻本了还我。",
                        "真是好兄弟！",
                        "（反正等会你还是会输给我，嘿嘿）",
                        "来来来，继续继续！",
                        "（让他多欠我些钱，就可以叫他带我去上书房了）",
                        "（今天我又赚了不少）"    
                    };
                     dg.speakers = new byte[] { 7, 0, 7, 0, 7, 0, 0 };

                }else 
                if(step>14){
                        // Reached when the money case above did not apply and the step is above
                        // 14. So step 15 with gamblerMoney 0 still plays the exchange above, and
                        // only a nonzero amount reaches this one.
                        dg.lines = new String[] {
                            "小桂子，来玩一把吧？",
                            "还有正事儿要办呢，以后吧。"
                    };
                     dg.speakers = new byte[] { 4, 0 };

                }
                else 
                {
                        // The remaining unflagged case covers any step of 14 or below that the
                        // money case did not take, for example step 3, or step 10 with money left.
                        dg.lines = new String[] {
                            "小桂子，来玩一把吧？",
                            "温有道不在……没必要去赌博"
                    };
                     dg.speakers = new byte[] { 4, 0 };
                    
                }    
                    // This one break ends the bet case for all of its branches. Without it,
                    // control would fall into the kitchen case and overwrite lines and speakers.
                    break;

            case kitchen:
                
                // Flagged kitchen scripts exist only for steps 7, 9 and 11 and for the remapped
                // 100 that steps 3 and 4 become. Any other step, such as 5 or 8, leaves lines
                // null.
                if(storyEvent){
                    switch(step){
                        case 7:{
                            dg.lines = new String[] { 
                                "小桂子，小桂子！",    
                                "死约会，不见不散。",    
                                "哈哈，死约会，不见不散!",   
                                "看招！",   
                                "来得好。",    
                                "啊哟，你不要脸，拗人手臂么？",   
                                "学摔跤就是学拗人手臂，什么不要脸了？",   
                                "（被他压住了。）", 
                                "投不投降？", 
                                "不降！（腰间好酸！后腰的两处穴道已被他抵住了。海老乌龟昨晚教我的就是这一招！）",    
                                "服……服……服了没有？", 
                                "服个屁！明儿……明儿再来打过，非……非叫你投降不可。",   
                                "再打一百次，你也……也……也是个输，你有胆子，下次就再来打。",   
                                "只怕你没胆子呢，我为什么没胆子？死约会，不见不散。",   
                                "好，死约会，不见不散。",   
                                "（又输了！回去找海公公再学些招式吧）"  
                            };
                             // Sixteen lines, sixteen bytes.
                             dg.speakers = new byte[] { 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0};
                            break;
                        }
                        case 9:  {
                            dg.lines = new String[] { 
                                "小玄子，今天我可不会输给你了。",    
                                "好啊 ，来吧 。",   
                                "看我这一招 ……仙鹤梳翎 ！怎样 ！认输吧 ！还有这招 ，“猿猴摘果 ”！",  
                                "你今天 ……今天的本事长进了 ，跟你比武有点味道 ，是谁 ……谁教你了 ？",   
                                "这本事我早就有的 ，不过前两天没使出来 ，明儿我还有更 ……更厉害的手段 ，你敢不敢领教 ？",   
                                "自然要领教的 。可别是大叫投降的手段 。",    
                                "呸 ，下次要你大叫投降 。",   
                                "四场赢了一场 ，平了一场 。老乌龟教的功夫还真有用 ，再去学些吧 。"    
                            };
                             dg.speakers = new byte[] { 0, 2, 0, 2, 0, 2, 0, 0 };
                            break;
                        }   
                    case 11:  {
                        dg.lines = new String[] { 
                            "小玄子，今天要你认输。",  
                            "好啊 ，我正想试试呢 。",
                            "（试试我新会的招数 ！）",
                            "（不管用 ？他总是以特异手法化解掉 。）",
                            "他妈的 ，你 ……",
                            "你说什么 ？",
                            "（不对 ，这里是皇宫 ，可不能说粗话 。）",
                            "我说我这一招 “他妈的 ”打你不过 ，只好投降 。",
                            "你这招手法叫做 “他妈的 ”？那是什么意思 ？",
                            "这式 “蹋马蹄 ”本来是学马失前蹄 ，蹋了下去 ，叫你不防 ，我就翻身上来压住你 。那知你不上当 ，这 “蹋马蹄 ”式便用不出了 。",
                            "什么蹋马蹄 ，就是蹋牛蹄也赢不了我 。下次还敢不敢再打 ？",
                            "那还用说 ，自然要打 。喂 ，小玄子 ，我问你一句话 ，你可得老老实实 ，不能瞒我 。",
                            "什么话 ？",
                            "教你功夫的师傅 ，是武当派的高手 ，是不是 ？",
                            "咦 ，你怎么知道 ？",
                            "（老乌龟还真没说错 。今天全输了 ，找他去 ！）"    
                        };
                         dg.speakers = new byte[] { 0, 2, 0, 0, 0, 2, 0, 0, 2, 0, 2, 0, 2, 0, 2, 0 };
                        break;
                    } 
                    // Target of the step 3 and 4 remap at the top of this method. No other room
                    // uses this number.
                    case 100:  {
                        dg.lines = new String[] { 
                            "（好香的味道啊。嗯？？有个男孩，他在拿桌上的糕点，看来也是个偷吃的，白白吓我一跳。）", 
                            "（他开始打墙边的皮人了）", 
                            "皮人是死的，有什么好玩？我来跟你玩。",    
                            "太好了，你上来！",  
                            "（他好象会摔跤，不好对付。）", 
                            "压住你了！投不投降？",   
                            "不投降！男子汉大丈夫，说不投降，就……唉哟！投降！投降！",    
                            "哈哈!今天真是痛快！你叫什么名字？",   
                            "小桂子，你呢？", 
                            "我叫……叫小玄子。你是那个公公手下的？",   
                            "我跟海公公。", 
                            "你没学过摔跤，可是手脚挺灵活。但多打几个回合，你便输了。", 
                            "那也不见得，咱们再打一会试试。",   
                            "今天不打了，回头再来。", 
                            "说定了！死约会不见不散，大丈夫一言既出，……马难追。",   
                            "不错，大丈夫一言既出，……马难追。", 
                            "（他走了。下次再来吧，现在先回公公那里。）"   
                        };
                         // Seventeen lines and seventeen bytes.
                         dg.speakers = new byte[] { 0, 0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2,0};
                        break;
                    } 

                    }
                }else{
                        // With the flag clear the kitchen always gives this single line, even at
                        // steps 3 and 4, since the remapped step is only tested inside the flagged
                        // switch.
                        dg.lines = new String[] {
                        "这里没人……正好，来偷点东西吃。"
                    };
                     dg.speakers = new byte[] { 0 };

                }
                 // Ends the kitchen case; without it control would fall into the palace case.
                 break;

            case palace:
                // The flagged palace has one script, at step 17. Any other step leaves lines null.
                if(storyEvent){
                    switch(step){
                        case 17:{
                            // menuSelection 0 and 1 pick the two continuations after the shared
                            // underscore-prefixed line. Any other value matches neither test, so
                            // nothing is assigned and lines stays null for this step.
                            if(selection==0){
                                dg.lines = new String[] {
                                "小桂子，准备好了？小太监们已经到了,侍卫也已经调开了。",
                                "好了。",
                                "那就好。鳌拜马上到了。小的们给我听着，赢得了他，每人一只元宝，倘若输了，一齐斩首！且瞧瞧之前的训练谁学得用心，谁在贪懒。",
                                "（他在小太监面前也不露半点口风，以防这些小鬼沉不住气，在鳌拜面前露出了马脚。）",
                                "鳌少保见驾，皇上万福金安。",
                                "见过皇上。",
                                "免礼。鳌少保，你看我这些小孩儿们，本事还使得吗？",
                                "就着瞧瞧，也过得去！",
                                "跟你鳌少保比，那自然不成！孩儿们，上啊！",
                                "皇上……", 
                                "鳌少保留神。", 
                                "（趁这个机会，上！）",
                                "（这家伙好厉害！一腿踢在他胸口，便如踢中了一堵墙壁一般。说不得，动刀子！）",
                                "你……你干什么？",
                                "我用刀子，你空手，咱们斗斗！",
                                "快快放下刀子，皇上跟前，不得动凶器。", 
                                "好，放下就放下……看刀！", 
                                "啊！……皇上，你想杀我？", 
                                "小桂子，我们一起上！", 
                                "大伙儿一起死了罢！",    
                                "（鳌拜相当厉害，我们一起也不是对手，怎么办？）",
                                "_找武器_硬拼",
                                "（这有个青铜香炉……趁鳌拜被小太监们缠住，用这个砸他！）",    
                                "嘿呀！", 
                                "啊……啊……", 
                                "他晕过去了……",   
                                "小桂子，真有你的。来人，来人！", 
                                "属下在！啊！皇上，这是……", 
                                "鳌拜大逆不道，携刀入宫，胆敢向朕行凶。幸好祖宗保佑，尚膳监太监小桂子会同众监，力拒凶逆，将其擒住。把他给我关牢里去！",   
                                "小桂子，你等会到上书房来，还有事交代你。", 
                                "是。"    
                            };
                             // Thirty-one bytes for thirty-one lines. The first twenty-two bytes
                             // are identical to those of the menuSelection 1 script, because the
                             // first twenty-two lines are shared.
                             dg.speakers = new byte[] { 1, 0, 1, 0, 4 ,6,1,6,1,6,1,0,0,6,0,6,0,6,1,6,0,0,0,0,6,0,1,4,1,1,0  };
                            // Leaves the switch on step directly, so the break after the else-if
                            // branch below is used only by the menuSelection 1 path.
                            break;
                        }  
                        else if(selection==1 ){
                            dg.lines = new String[] {
                            "小桂子，准备好了？小太监们已经到了,侍卫也已经调开了。",
                            "好了。",
                            "那就好。鳌拜马上到了。小的们给我听着，赢得了他，每人一只元宝，倘若输了，一齐斩首！且瞧瞧之前的训练谁学得用心，谁在贪懒。",
                            "（他在小太监面前也不露半点口风，以防这些小鬼沉不住气，在鳌拜面前露出了马脚。）",
                            "鳌少保见驾，皇上万福金安。",
                            "见过皇上。",
                            "免礼。鳌少保，你看我这些小孩儿们，本事还使得吗？",
                            "就着瞧瞧，也过得去！",
                            "跟你鳌少保比，那自然不成！孩儿们，上啊！",
                            "皇上……", 
                            "鳌少保留神。", 
                            "（趁这个机会，上！）",
                            "（这家伙好厉害！一腿踢在他胸口，便如踢中了一堵墙壁一般。说不得，动刀子！）",
                            "你……你干什么？",
                            "我用刀子，你空手，咱们斗斗！",
                            "快快放下刀子，皇上跟前，不得动凶器。", 
                            "好，放下就放下……看刀！", 
                            "啊！……皇上，你想杀我？", 
                            "小桂子，我们一起上！", 
                            "大伙儿一起死了罢！",    
                            "（鳌拜相当厉害，我们一起也不是对手，怎么办？）",
                            "_找武器_硬拼",
                            "一定是你这小鬼教唆皇上！今天就先结果了你！",
                            "躲，躲不开！……啊！",
                            "小桂子！可恶，鳌拜！",
                            "我，我会就这样死掉吗……",
                            "....."  
                        };
                         // Twenty-seven bytes for twenty-seven lines: the twenty-two shared ones
                         // plus five that belong only to this branch.
                         dg.speakers = new byte[] { 1, 0, 1, 0, 4,6,1,6,1,6,1,0,0,6,0,6,0,6,1,6,0,0,6,0,1,0,0  };
                        }
                        break;
                    }
                    }
                    
                }else{
                    // The unflagged palace always plays this two-line exchange, whatever the step.
                    dg.lines = new String[] {
                        "皇上在此接见百官。现在不是上朝时间，这里没人。",
                        "真想看看上朝时百官跪拜皇帝的样子……"
                    };
                     dg.speakers = new byte[] { 4, 0 };

                }
                // Ends the palace case so that control does not run into the study case.
                break; 

            case study:

                // The flagged study has scripts for steps 14, 16 and 18; any other step leaves
                // lines null.
                if(storyEvent){
                    switch(step){
                        case 14:{
                            String[] newScript = new String[0];
                            // As in the palace, menuSelection 0 or 1 picks the continuation after
                            // the shared underscore-prefixed line. Other values assign nothing for
                            // step 14.
                            if(selection==0){
                                dg.lines = new String[] {
                                    "小桂子来啦？这里是上书房，一切小心些！",
                                    "再过一会儿，皇上便进书房来了，坐在这张桌边读书写字。",
                                    "你躲在书架后面，悄悄见一见皇上，那就是了。不要被皇上发现了，到时我可吃罪不起。",
                                    "我理会得。",   
                                    "多谢兄弟了。",    
                                    "那我先走了，记住在海公公那边要帮我忙！",   
                                    "（他奶奶的，皇帝屋里摆了这许多书，整天见的都是书，朝也书，晚也书，还能赌钱么？海公公要的这几本书，一时半会可找不到。）", 
                                    "（……有人进来了 ？快躲起来）",  
                                    "（他在房间里走来走去，也不坐下。莫非我从后门进来，给他们发现了踪迹？）",
                                    "回皇上，鳌少保有急事求见，在外候旨。",   
                                    "嗯。",     
                                    "（原来这人便是皇帝。）",   
                                    "奴才鳌拜叩见皇上！",    
                                    "免了。",   
                                    "回皇上：苏克萨哈蓄有异心，他的奏章大逆不道，非处极刑不可。",   
                                    "奴才和王公贝勒大臣会议，都说苏克萨哈共有二十四项大罪，怀抱奸诈，存蓄异心，欺貌幼主，不愿归政，实是大逆不道。按本朝“大逆律”，应与其长子内大臣察克旦一起凌迟处死。",   
                                    "如此处罪，只怕太重了罢？",     
                                    "（这皇帝说话声音象个孩童，倒和小玄子很是相似。)",  
                                    "苏克萨哈虽然不对，不过他是辅政大臣，跟你一样，都是先帝很看重的。倘若朕亲政之初，就……就杀了先帝眷顾的重臣，先帝在天之灵，只怕不喜.",   
                                    "皇上，苏克萨哈是个大大的奸臣，非处以重刑不可。",   
                                    "你一定要杀苏克萨哈，到底自己有什么原因？",   
                                    "我有什么原因？难道皇上以为奴才有什么私心？",    
                                    "（他说话的口气一下子变凶了……我偷偷看一眼，不要紧吧？）",   
                                    "皇上这样问奴才奴才可当真不明白皇上是什么意思！",   
                                    "（那个就是皇上？好眼熟！）",     
                                    "啊！（是……小玄子！怎么办？）",    
                                    "_叱喝鳌拜_逃走", 
                                    "（小玄子武功比我高，这鳌拜更是厉害，我说什么也逃不出去。）", 
                                    "鳌拜，你干什么？你胆敢对皇上无礼么？你要打人杀人，须先过我这一关。",  
                                    "你胡说什么？我有事奏禀皇上，谁敢对皇上无礼了？",   
                                    "小桂子，你退在一旁。",     
                                    "是！",     
                                    "鳌少保，我知道你是个大大的忠臣。你冲锋陷阵惯了的，原不如读书人那样斯文，我也不来怪你。",     
                                    "是，是。",    
                                    "苏克萨哈之事，便依你办就是。你是大忠臣，他是大奸臣，朕自然赏忠罚奸。",   
                                    "皇上这才明白道理了。奴才今后总是忠心耿耿的给皇上办事。",
                                    "很好，很好。朕禀明皇太后，明日上朝，重重有赏。",
                                    "多谢皇上。",      
                                    "还有什么事没有？",   
                                    "没有了，奴才告退。",      
                                    "嗯。",  
                                    "（鳌拜走了）",
                                    "小桂子，这秘密可给你发现了。",    
                                    "皇上，我这……这可当真该死，一直不知道你是皇帝，跟你动手动脚，大胆得很。",    
                                    "唉，你知道之后，再也不敢跟我真打，那就乏味极了。",    
                                    "只要你不见怪，我以后仍是跟你真打，那也不妨。",  
                                    "好，一言为定，若不真打，不是好汉。" ,
                                    "今后若不真打，不是好汉。" ,
                                    "在有人的时候，你叫我皇上，没人的时候，咱们仍和从前一样。",
                                    "是。",
                                    "你见到我和鳌拜的事，可不许跟谁提起。",
                                    "是 。这里没有旁人，我要走便走，不跟你请安磕头了。", 
                                    "下次不用去御膳房了，就到这里来比吧。", 
                                    "是。"
                                };
                                 // One byte per line of the long script above. The opening bytes
                                 // repeat those of the menuSelection 1 branch, because both
                                 // scripts begin with the same lines.
                                 dg.speakers = new byte[] { 7, 7, 7, 0, 0, 7, 0, 0, 0, 4, 1, 0, 6, 1, 6, 6, 1, 0,1,6,1,6,0,6,0,0,0,0,0,6,1,0,1,6,1,6,1,6,1,6,1,0,1,0,1,0,1,0,1,0,1,0,1,0 };
                                // Leaves the switch on step, so the shared break after the else-if
                                // below is used only by the menuSelection 1 branch or by values
                                // that matched neither.
                                break;
                            }
                            else if(selection==1 ){
                                dg.lines = new String[] {
                                    "小桂子来啦？这里是上书房，一切小心些！",
                                    "再过一会儿，皇上便进书房来了，坐在这张桌边读书写字。",
                                    "你躲在书架后面，悄悄见一见皇上，那就是了。不要被皇上发现了，到时我可吃罪不起。",
                                    "我理会得。",   
                                    "多谢兄弟了。",    
                                    "那我先走了，记住在海公公那边要帮我忙！",   
                                    "（他奶奶的，皇帝屋里摆了这许多书，整天见的都是书，朝也书，晚也书，还能赌钱么？海公公要的这几本书，一时半会可找不到。）", 
                                    "（……有人进来了 ？快躲起来）",  
                                    "（他在房间里走来走去，也不坐下。莫非我从后门进来，给他们发现了踪迹？）",
                                    "回皇上，鳌少保有急事求见，在外候旨。",   
                                    "嗯。",     
                                    "（原来这人便是皇帝。）",   
                                    "奴才鳌拜叩见皇上！",    
                                    "免了。",   
                                    "回皇上：苏克萨哈蓄有异心，他的奏章大逆不道，非处极刑不可。",   
                                    "奴才和王公贝勒大臣会议，都说苏克萨哈共有二十四项大罪，怀抱奸诈，存蓄异心，欺貌幼主，不愿归政，实是大逆不道。按本朝“大逆律”，应与其长子内大臣察克旦一起凌迟处死。",   
                                    "如此处罪，只怕太重了罢？",     
                                    "（这皇帝说话声音象个孩童，倒和小玄子很是相似。)",  
                                    "苏克萨哈虽然不对，不过他是辅政大臣，跟你一样，都是先帝很看重的。倘若朕亲政之初，就……就杀了先帝眷顾的重臣，先帝在天之灵，只怕不喜.",   
                                    "皇上，苏克萨哈是个大大的奸臣，非处以重刑不可。",   
                                    "你一定要杀苏克萨哈，到底自己有什么原因？",   
                                    "我有什么原因？难道皇上以为奴才有什么私心？",    
                                    "（他说话的口气一下子变凶了……我偷偷看一眼，不要紧吧？）",   
                                    "皇上这样问奴才奴才可当真不明白皇上是什么意思！",   
                                    "（那个就是皇上？好眼熟！）",     
                                    "啊！（是……小玄子！怎么办？）",
                                    "_叱喝鳌拜_逃走", 
                                    "快逃！",
                                    "什么人！想逃吗？", 
                                    "啊！",
                                    "鳌拜，你竟然在我面前出手杀人……！",
                                    "身体变得好重……难道，我就要死在这里了吗？",
                                    "....."  
                                };
                                 // Thirty-three bytes matching the thirty-three lines of this
                                 // branch.
                                 dg.speakers = new byte[] { 7, 7, 7, 0, 0, 7, 0, 0, 0, 4, 1, 0, 6, 1, 6, 6, 1, 0,1,6,1,6,0,6,0,0,0,0,6,0,1,0,0 };
                            }
                            break;
                        }
                        case 16:{
                            dg.lines = new String[] {
                                "小桂子，你的武功还真不错。咱们要办一件大事，你有没有胆子？",
                                "你叫我办事，我还怕什么？",
                                "这件事非同小可，办得不妥，你我俱有性命之忧。",
                                "最多我有性命之忧。你是皇帝，谁敢害你？再说，你照看着我，我说什么也不能有性命之忧。",
                                "鳌拜这厮横蛮无礼，心有异谋，我要拿了他，你敢不敢？",
                                "妙极，妙极！我早说咱二人合力斗他一斗。就算他是满洲第一勇士，你我武功都练得差不多了，决不怕他。",
                                "这人武功十分了得，我们不是他的对手。我倒另有个计较。",
                                "是。",
                                "鳌拜每天要到大殿来奏事。我之前训练了十几个小太监，都叫来在这里等着。你见我手中的茶盏跌落，便扑上去扭住他。十几名小太监同时拥上，拉手拉脚，让他施展不出武功。倘若你还是不成，我只好上来帮忙。",
                                "此计妙极，你有刀子没有？这件事可不能弄糟，要是拿他不住，我便一刀将他杀了。",
                                "有。你拿着。",
                                "好家伙，咱们干他的！",
                                "准备好了，就到大殿来。"
                            };
                             // Thirteen lines and thirteen bytes; the bytes strictly alternate,
                             // starting with 1.
                             dg.speakers = new byte[] { 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1 };
                            break;
                        }
                        case 18:{
                            dg.lines = new String[] {
                                "小桂子，你帮了我大忙。还有一件大事要你去办。",
                                "皇上请吩咐。",
                                "鳌拜党羽众多，现在抓了他，恐怕他的手下会生出事端。小桂子，你帮我去杀了鳌拜。他现在关在牢房里。",
                                "皇上，我怕我一人杀他不过。",
                                "不用怕。这里有些药物，你去下在他的食物里，他吃了就会全身瘫软，这时你再动手。",
                                "这样啊，那就简单了，小桂子一定给皇上办成。",
                                "快去吧，我担心夜长梦多。牢房的守卫我已经安排好了。",
                                "是。"
                            };
                             // Eight lines and eight bytes, alternating 1 and 0.
                             dg.speakers = new byte[] { 1, 0, 1, 0, 1, 0, 1, 0 };
                            break;
                        }
                    }
                }else{
                    // The unflagged study always gives this two-line refusal.
                    dg.lines = new String[] {
                        "这里是皇上读书的地方，无关者禁止入内。",
                        "看来不能随便进去……"
                    };
                     dg.speakers = new byte[] { 4, 0 };

                }
                 // Ends the study case; without it control would run into the prison case.
                 break;

            case prison:
                // The flagged prison has one script, at step 19; any other flagged step leaves
                // lines null.
                if(storyEvent){
                    switch(step){
                        case 19:{
                            dg.lines = new String[] {
                                "桂公公好。",
                                "（桂公公？对了，是叫我呢！居然被人叫成公公，一时反应不过来了。）",
                                "犯人的伙食是在哪里准备的？",
                                "是这边，公公。",
                                "好香!",
                                "猪肉白菜，囚犯吃的，没什么好东西。",
                                "你舀一碗给我尝尝，倘若待亏了钦犯，我打你的板子。",
                                "是！小人不敢亏待了钦犯。公公请用。",
                                "这筷子太脏，你给我去外头好好的擦洗干净。",
                                "是，是！",
                                "（好，趁现在侍卫到外头，把药下进去）",
                                "洗好了，公公请。",
                                "好，你送去给犯人吃。",
                                "是。",
                                "（鳌拜这厮吃了我这碗加料大补的猪肉白菜，若不七孔流血，也得……也得八孔流血而死。）",
                                "（等了半个时辰了，估计药效发挥的差不多了，去看看吧）",
                                "你去外面守着，别让别人进来。",
                                "是。",
                                "嗯，这药果然有效。鳌拜老鬼，现在感觉怎样啊？",
                                "你……你……你这罪该万死、没卵子的小鬼，你进来，你进来，老子叉死了你！",
                                "真是的，都不能动了还嘴硬。",
                                "什么人！站住！",
                                "来人！来人啊！",
                                "（什么……鳌拜的党羽来救人了吗？）",
                                "（事不宜迟，快动手！）",
                                "老鬼，去死吧！",
                                "啊……！你这小鬼……想不到老子征战一生，竟然会死在你这种小鬼手上……",
                                "（我也快离开这儿，不知道外面怎样了？糟糕！他们进来了！）",
                                "这小孩子杀了鳌拜！这小孩杀了鳌拜！",
                                "不要过来！",
                                "小子，不许动，动就砍了你！",
                                "真的是鳌拜！大哥，怎么办？",
                                "带了这孩子走！大伙儿退兵！",
                                "小子，跟我们走！不然砍了你！",
                                "好，我去，我去……",
                                "（这些鳌拜的家将部属把老子拿了去，势必要挖出老子的心肝来祭鳌拜。我，我怎么办？）"
                            };
                             // Thirty-six lines and thirty-six bytes. This script is the longest
                             // single-branch scene in the prison and uses the widest range of
                             // speaker bytes.
                             dg.speakers = new byte[] { 4, 0, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 0, 0, 4,0,5,0,4,4,0,0,0,5,0,8,0,8,8,8,8,0,0 };
                            break;
                        }
                        
                    }
                }else{
                        // With the flag clear, the prison always gives this two-line warning.
                        dg.lines = new String[] {
                            "牢房禁地，擅入者斩",
                            "别，我这就离开。"
                    };
                     dg.speakers = new byte[] { 4, 0 };

                }

                 // Ends the prison case so that control does not fall into the hairoom case that
                 // follows.
                 break;

            case hairoom:
                
                // The flagged hairoom has scripts for steps 1, 3, 5, 6, 8, 10, 12 and 15. Other
                // steps, such as 2 or 14, leave lines null.
                if(storyEvent){
                    switch(step){
                        case 1:{
                            dg.lines = new String[] {
                                "小桂子，天快亮了，是不是?",
                                "(我现在是小桂子了）",
                                "是啊。", 
                                "待会吃过早饭，便跟他们赌钱去。",
                                "赌钱？我才不去呢！你眼睛不好，我怎能自己去玩？",   
                                "谁说是玩了？我教你几个月，便是为了这件大事，你不听我吩咐么？",   
                                "不……不是不听你吩咐，不过我去干……干这件事，没人照顾你。",     
                                "你给我办妥了这件事，比什么都强。你再掷一把试试。",  
                                "掷一把，掷……掷哪一把？",    
                                "什么哪一把！快拿骰子来，推三推四的。", 
                                "是。（原来是掷骰子啊！）",   
                                "赶快把本事练好了，去把事情给我办了。",
                                "（不知道是什么事，还是不要说话的好）",    
                                "今天带五十两银子去。", 
                                "（五十两！真是我连做梦也难得梦到的豪赌！）", 
                                "时间差不多了，快去吧。温家兄弟他们差不多要开始赌钱了，就在右边的房子.每天上午,那里是他们的秘密赌场。" };
                             // Sixteen lines and sixteen bytes.
                             dg.speakers = new byte[] { 3, 0, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3 };
                            break;
                            
                        }

                        case 3:{
                            dg.lines = new String[] { 
                                "今天赢了多少？", 
                                "赢了十几两银子，不过……不过……", 
                                "不过怎么？", 
                                "不过借给了侍卫老吴。", 
                                "借给老吴这小子有什么用？他又不是上书房的。怎么不借给温有道？",
                                "温家哥儿没向我借。",   
                                "没向你借，你不会想法子借给他吗？我吩咐你的话，难道都忘了？",    
                                "公公，你又咳得这样，我真担心，什……什么都糊涂了。",    
                                "我再说一遍，你倘若再不记得，我杀了你。",   
                                "是，是。",
                                "你去赢温家哥儿俩的银子，他们输了，便借给他们，借得越多越好。过得几日，你便要他们带你到上书房去。他们欠了你钱，不敢不依。",   
                                "他们会问你，到上书房干什么，你就说人往高处走，盼望见到皇上，能够在上书房当差。",    
                                "温家兄弟不会让你见到皇上的，带你过去时，皇上一定不在上书房里，你就得设法偷一部书出来。",
                                "你听明白了没有？",   
                                "是，是，明白了，要到皇……皇帝的书房去偷一部书出来。",  
                                "偷什么书？",
                                "这个……这个……什么书……我……我记不起来了。", 
                                "那是一部佛经，叫做“四十二章经”，这部书的模样挺旧的，一共有好几本，你要一起拿来给我。记住了吗？" ,
                                "记住了。" 
                            };
                             // Nineteen bytes for the nineteen lines above; step 6 below reuses
                             // both arrays' contents.
                             dg.speakers = new byte[] { 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 3, 3, 3, 0, 3, 0,3,0  };
                            break;
                        }
                        case 5:{
                            dg.lines = new String[] { 
                                "（明日最要紧的是和小玄子比武，要打得赢他才好。何不骗得老乌龟教我些本事？）",  
                                "公公，你要我去上书房拿几本书，这中间却有一桩难处。",   
                                "什么难处？",   
                                "今儿我赌了钱回来，遇到一个小……小太监，拦住了我，要我分钱给他，我不肯，他就跟我比武，说我胜得过他，才放我走。我跟他斗了半天，所以连饭也赶不及回来吃。",  
                                "你输了，是不是？",  
                                "他又高又壮，力气可比我大得多了。他说天天要跟我比武，那一日我赢了他，他才不来缠我。",  
                                "这小娃娃叫什么名字？哪一房的？",   
                                "他叫小玄子，可不知是哪一房的。",   
                                "定是你赢了钱，神气活现的惹人讨厌，否则别人也不会找上你。", 
                                "我不服气，明儿再跟他斗过，就不知能不能赢。",    
                                "又在想求我教武功了。我说过不教，便是不教，你再绕弯儿也没用。",
                                "今儿我已明明骑在他身上，只不过他力气大，翻了过来。下次我出力揪住他，这家伙未必就能乌龟翻身。",  
                                "你想他翻不过来，那也容易。你须用膝盖抵住他后腰穴道。你过来，我指给你看。你如出力拿他这两处穴道，他就没力气和你斗。", 
                                "记住了吗？",
                                "成了，明儿我准能赢他。"  
                            };
                             // Fifteen bytes for the fifteen lines above; step 6 below reuses them
                             // after the step 3 lines.
                             dg.speakers = new byte[] { 0, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 3, 0 };
                            break;
                        }
                        case 6:{
                            // Step 6 plays the step 3 script and then the step 5 script as one
                            // scene, with the text nearly word for word the same. Its speaker
                            // bytes are the two arrays joined, 19 plus 15 giving 34, so edits to
                            // either earlier script should be mirrored here.
                            dg.lines = new String[] { 
                                "今天赢了多少？", 
                                "赢了十几两银子，不过……不过……", 
                                "不过怎么？", 
                                "不过借给了侍卫老吴。", 
                                "借给老吴这小子有什么用？他又不是上书房的。怎么不借给温有道？",
                                "温家哥儿没向我借。",   
                                "没向你借，你不会想法子借给他吗？我吩咐你的话，难道都忘了？",    
                                "公公，你又咳得这样，我真担心，什……什么都糊涂了。",    
                                "我再说一遍，你倘若再不记得，我杀了你。",   
                                "是，是。",
                                "你去赢温家哥儿俩的银子，他们输了，便借给他们，借得越多越好。过得几日，你便要他们带你到上书房去。他们欠了你钱，不敢不依。",   
                                "他们会问你，到上书房干什么，你就说人往高处走，盼望见到皇上，能够在上书房当差。",    
                                "温家兄弟不会让你见到皇上的，带你过去时，皇上一定不在上书房里，你就得设法偷一部书出来。",
                                "你听明白了没有？",   
                                "是，是，明白了，要到皇……皇帝的书房去偷一部书出来。",  
                                "偷什么书？",
                                "这个……这个……什么书……我……我记不起来了。", 
                                "那是一部佛经，叫做“四十二章经”，这部书的模样挺旧的，一共有好几本，你要一起拿来给我。记住了吗？" ,
                                "记住了。",
                                "（明日最要紧的是和小玄子比武，要打得赢他才好。何不骗得老乌龟教我些本事？）",  
                                "公公，你要我去上书房拿几本书，这中间却有一桩难处。",   
                                "什么难处？",   
                                "今儿我赌了钱回来，遇到一个小……小太监，拦住了我，要我分钱给他，我不肯，他就跟我比武，说道我胜得过他，才放我走。我跟他斗了半天，所以连饭也赶不及回来吃。",  
                                "你输了，是不是？",  
                                "他又高又壮，力气可比我大得多了。他说天天要跟我比武，那一日我赢了他，他才不来缠我。",  
                                "这小娃娃叫什么名字？哪一房的？",   
                                "他叫小玄子，可不知是哪一房的。",   
                                "定是你赢了钱，神气活现的惹人讨厌，否则别人也不会找上你。", 
                                "我不服气，明儿再跟他斗过，就不知能不能赢。",    
                                "又在想求我教武功了。我说过不教，便是不教，你再绕弯儿也没用。",
                                "今儿我已明明骑在他身上，只不过他力气大，翻了过来。下次我出力揪住他，这家伙未必就能乌龟翻身。",  
                                "你想他翻不过来，那也容易。你须用膝盖抵住他后腰穴道。你过来，我指给你看。你如出力拿他这两处穴道，他就没力气和你斗。", 
                                "记住了吗？",
                                "成了，明儿我准能赢他。"  
                            };
                             dg.speakers = new byte[] { 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 3, 3, 3, 0, 3, 0, 3, 0, 0, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 3, 0 };
                            break;
                        }
                        case 8:{
                            dg.lines = new String[] { 
                                "公公，你的法子不管用，太也稀松平常。",    
                                "没出息，又打输了。",    
                                "你的法子也太脓包了，人家也都会的，有什么稀奇？",  
                                "他也知道这法子？这孩子的师傅，可是位高人哪。",   
                                "大丈夫能屈能伸，留得青山在，不怕没烧柴，我韦……我小桂子今日输了一仗，公公再教我几手，明日去赢他回来，也非难事。",  
                                "这样吧。我教你一路“大擒拿手”，你好好记住了，下次去跟他打过。",   
                                "这一招叫做“仙鹤梳翎”。这是第二招，“猿猴摘果”。你先练熟了，跟我拆解。",    
                                "嘿嘿，下次该轮到我报仇了，一定要赢小玄子。" 
                            };
                             // Eight lines and eight bytes.
                             dg.speakers = new byte[] { 0, 3, 0, 3, 0, 3, 3, 0 };
                            break;
                        }   
                        case 10:  {
                            dg.lines = new String[] { 
                                "公公，你的大擒拿手果然了得，我扭住了那小子的手腕，再用手肘在他背心这么一撞，这小子只好认输。",
                                "你老老实实说给我听，一招一式，细细比来。",
                                "他就先这样……然后那样一招……",
                                "果真是武当高手，果真是武当高手。",
                                "你说小玄子这小子是武当派高手？我能跟这高手斗得不分上下，哈哈……",
                                "别臭美啦！谁说是他了，我是说教他拳脚的师傅。",
                                "再教你几种擒拿扭打的手法，下次再试试去。" 
                            };
                             // Seven lines and seven bytes.
                             dg.speakers = new byte[] { 0, 3, 0, 3, 0, 3, 3 };
                            break;
                        }
                        case 12:  {
                            dg.lines = new String[] { 
                                "公公，我在学功夫，人家也在学，不过人家的师傅本事大，教的法子好。",
                                "那么今天是全输了！浑小子不怪自己不中用，却来埋怨旁人。",
                                "我今天问过了，人家的师傅的的确确是武当派嫡传正宗。",
                                "所料不错，果然是武当派的。",
                                "咱们来学几招勾脚的法子。",
                                "对了，小桂子。温有道欠了你不少银子了吧？时间差不多了，赶快去把事儿给我办了。",
                                "是，我回头和他算赌帐去，不信他不听话。"
                            };
                             // Seven lines and seven bytes.
                             dg.speakers = new byte[] { 0, 3, 0, 3, 3, 3, 0 };
                            break;
                        }
                        case 15:  {
                            dg.lines = new String[] { 
                                "小桂子，今天怎么啦？有些不对劲嘛。",
                                "没什么。今天去了上书房，在那里也见到了小玄子，还和他做了好朋友，所以高兴。",
                                "你和他成了好朋友 ？哼，你终于……你终于知道了？",
                                "知……知道什么？",
                                "是他自己说的，还是你猜到了的？",
                                "说什么啊 ？我这可不懂了。",
                                "你给我老老实实说来！咳咳……咳咳……你怎么知道小玄子身份的？",
                                "是今天去上书房找那个什么四十二章经，然后在那里撞见了皇上，我这才知道。",
                                "你以后再也不能用大擒拿手跟皇上扭打了。这门功夫再学下去，都是分筋错骨之法，怎能用在皇上身上？",
                                "我从今天起教你一门功夫，叫做“大慈大悲千叶手”，好好看着。"    
                            };
                             // Ten lines and ten bytes.
                             dg.speakers = new byte[] { 3, 0, 3, 0, 3, 0, 3, 0, 3, 3 };
                            break;
                        }
                    } 
                }else 
                {
                    // With the flag clear, randomMood 0 and 1 each give a fixed exchange. Any
                    // other value falls through to the story reminder, which depends on the step.
                    if(GameCanvas.randomMood==0){
                        dg.lines = new String[] { 
                            "小桂子，没事别到处乱跑。",
                            "是，公公。"
                            };
                         dg.speakers = new byte[] { 3, 0 };

                    }else
                    if(GameCanvas.randomMood==1){
                        dg.lines = new String[] { 
                            "小桂子，要你办的事怎样了？",
                            "小桂子一直在尽心办。",
                            "那好，快点！"
                            };
                         dg.speakers = new byte[] { 3, 0,  3};

                    }else

                    if(step<14){
                        // Reached only when randomMood is neither 0 nor 1. Steps below 14 get this
                        // reminder, and from 14 on the one in the else branch.
                        dg.lines = new String[] { 
                            "小桂子，赶快把骰子练好了，去上书房拿书。你没忘记吧？",
                            "小桂子不敢忘记公公要我办的事 。"
                            };
                         dg.speakers = new byte[] { 3, 0 };

                    }else{

                        dg.lines = new String[] { 
                            "小桂子，四十二章经找到了吗？",
                            "公公，书房里的书太多，我一时还没找到，下次我再去。"
                            };
                         dg.speakers = new byte[] { 3, 0 };
                    }

                    }

            // Ends the hairoom case, the last one in the switch.
            break;


        }

        
        // Never null, though its arrays may be. Each call returns a fresh object.
        return dg;
    }

    /**
     * Text for the ending screen, keyed by the same storyStep values as getEndingImage. Steps 21
     * and 22 share an image but get different text here, and any other step returns null.
     */
    public String[] getEndingText(){
        String[] txt=null;
        switch(GameCanvas.storyStep){
            case 20:
            {
                // Step 20 gives four rows, 21 gives two and 22 gives three. The text is stored
                // already cut into rows, so a phrase can break across two strings, as it does in
                // step 22's rows.
                txt = new String[]{"神秘人带走了韦小宝","小宝又将会有怎样的","奇遇？后续版本即将","推出，请继续关注"};
               
                break;
            }
            case 21:
            {
                txt = new String[]{"韦小宝没来得及逃走","被鳌拜杀死。"};

                break;
            }
            case 22:
            {
                txt = new String[]{"韦小宝功夫不到家，","逞螳螂之勇，死在鳌","拜掌下……好惨啊！"};

                break;
            }
        }
        // Still null when storyStep is none of 20, 21 or 22, so callers must check before drawing
        // the rows.
        return txt;
    }
}
